/*
 * Lists the sprint boards of the artifact's project as options sorted by label. The project comes
 * from the context's PROJECT attribute through the checked getter, and its id selects the boards.
 * Each board is then converted to a labelled value.
 */
package com.selvovo.connector.atlassian.jira.options;

import com.google.inject.Inject;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.crud.retrieve.JiraBoardsRetriever;
import com.selvovo.connector.atlassian.jira.model.JiraBoard;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

public class JiraListBoardOptionsOperation extends ListFieldOptionsOperation {
	@Inject
	private RestClient client;

	@Override
	protected @Nullable List<ValueWithLabel> listOptions(Field<?> field) {
		ValueWithLabel project = getContext().getAttributeChecked(ArtifactFields.PROJECT);
		return JiraBoardsRetriever.requestSprintBoardsByProject(client, project.getId()).stream()
				.map(JiraBoard::toValueWithLabel)
				.collect(Collectors.toList());
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.byLabel();
	}
}
