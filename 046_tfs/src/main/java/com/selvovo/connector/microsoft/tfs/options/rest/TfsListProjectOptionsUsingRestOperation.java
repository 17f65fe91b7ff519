/*
 * Turns the projects of the collection chosen in the operation context into field options fetched
 * over REST. listOptions reads the collection, fetches its projects and maps each one through
 * valueWithLabel, which rejects incomplete projects and builds an option keyed by GUID and
 * labelled by name. getOptionsOrdering sorts the result by label.
 */
package com.selvovo.connector.microsoft.tfs.options.rest;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.condition.TfsRestAvailablePredicate;
import com.selvovo.connector.microsoft.tfs.crud.TfsProjectRestFetcher;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsProject;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

@ConditionalOperation(value = TfsRestAvailablePredicate.class)
public class TfsListProjectOptionsUsingRestOperation extends ListFieldOptionsOperation {

	@Inject
	private ArtifactRepository repository;

	@Inject
	private RestClient restClient;

	@Override
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		// The collection must already be set in the context; the checked lookup is used because
		// the project fetch cannot proceed without it.
		ValueWithLabel collection = getContext().getAttributeChecked(TfsFieldTemplates.COLLECTION);
		TfsProjectRestFetcher fetcher = new TfsProjectRestFetcher(restClient);
		List<TfsProject> projects = fetcher.fetch(repository, collection);
		return projects.stream().map(TfsListProjectOptionsUsingRestOperation::valueWithLabel)
				.collect(Collectors.toList());
	}

	static ValueWithLabel valueWithLabel(TfsProject project) {
		String projectGuid = project.getGuid();
		String projectName = project.getName();
		// Either missing value fails the whole listing with a ConnectorException instead of
		// producing an option with no id or label.
		if (projectGuid == null || projectName == null) {
			throw new ConnectorException("Project has null name: " + projectName + " or null GUID: " + projectGuid);
		}

		return buildOption(projectGuid, projectName);
	}

	private static ValueWithLabel buildOption(String projectGuid, String projectName) {
		return ValueWithLabel.create(projectGuid, projectName, getOptions(projectName));
	}

	private static Map<String, String> getOptions(String projectName) {
		// The project name is also kept under the restApiName key of the option's extra data.
		return Collections.singletonMap("restApiName", projectName);
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.byLabel();
	}

}
