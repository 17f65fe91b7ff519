package com.selvovo.connector.atlassian.jira.search;

import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.connector.atlassian.jira.model.JiraLabelResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * RestClient visitor that extracts labels from each page and collects them in a list.
 *
 */
public class JiraLabelsVisitor extends PageVisitor<JiraLabelResponse> {

	/** Labels extracted from the pages visited */
	private final List<String> labels = new ArrayList<>();

	/**
	 * Labels accumulate across all visited pages in page order. Duplicates between pages are kept.
	 */
	@Override
	public void acceptResponse(JiraLabelResponse response) {
		// add all the labels from the payload to the labels list
		labels.addAll(response.getValues());
	}

	/**
	 * Get the labels for pages visited by this visitor.
	 */
	public List<String> getLabels() {
		// Returns the live list, not a copy, so the caller sees later pages and can change it.
		return labels;
	}
}
