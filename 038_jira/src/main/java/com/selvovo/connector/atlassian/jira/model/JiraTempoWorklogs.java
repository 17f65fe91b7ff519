package com.selvovo.connector.atlassian.jira.model;

import java.util.Collections;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class JiraTempoWorklogs {

	private JiraTempoPaginationMetadata metadata;
	private List<JiraTempoWorklog> results;

	public JiraTempoWorklogs() {
		// JSON
	}

	/**
	 * Unmodifiable list of {@link JiraTempoWorklog} of this worklog.
	 * 
	 * @return an unmodifiable list of {@link JiraTempoWorklog}.
	 */
	public List<JiraTempoWorklog> getResults() {
		// Never null: a missing "results" array gives an empty list, otherwise a read-only view of
		// the stored list.
		return this.results != null ? Collections.unmodifiableList(this.results) : Collections.emptyList();
	}
	
	/**
	 * Get the next page URL, or null if there are no more pages to read.
	 */
	@Nullable
	public String getNextPage() {
		// A null next link marks the last page.
		return this.metadata.getNext();
	}

	private class JiraTempoPaginationMetadata {

		@Nullable
		private String next;

		public JiraTempoPaginationMetadata() {
			// JSON
		}

		@Nullable
		public String getNext() {
			return this.next;
		}

	}
}
