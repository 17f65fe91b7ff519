/*
 * Lists the team projects of the collection through its work item client. Each option is keyed by
 * the project's GUID string and labelled with its name, and the name is repeated as the
 * "restApiName" property. retrieveOptions and valueWithLabel are static and package-visible, so
 * they work from any TFSTeamProjectCollection without injection. Options are ordered by label.
 */
package com.selvovo.connector.microsoft.tfs.options.tee;

import com.microsoft.tfs.core.TFSTeamProjectCollection;
import com.microsoft.tfs.core.clients.workitem.project.Project;
import com.microsoft.tfs.core.exceptions.TFSUnauthorizedException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.condition.TfsRestNotAvailablePredicate;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ConditionalOperation(TfsRestNotAvailablePredicate.class)
public class TfsListProjectOptionsWithoutRestOperation extends ListFieldOptionsOperation {

	private static final Logger LOG = LoggerFactory.getLogger(TfsListProjectOptionsWithoutRestOperation.class);

	@Inject
	private TfsTeamProjectCollectionProvider tfs;

	@Override
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		return retrieveOptions(tfs.get());
	}

	static List<ValueWithLabel> retrieveOptions(TFSTeamProjectCollection projectCollection) {
		List<ValueWithLabel> options = new ArrayList<>();
		// An authorization failure is logged and returns only the options collected before it,
		// instead of propagating.
		try {
			for (Project project : projectCollection.getWorkItemClient().getProjects()) {
				options.add(valueWithLabel(project));
			}
		} catch (TFSUnauthorizedException e) {
			LOG.error("Caught an authorization exception while retrieving projects. Returning no projects.", e);
		}
		return options;
	}

	static ValueWithLabel valueWithLabel(Project project) {
		String projectName = project.getName();
		// A project without a name throws IllegalArgumentException, which retrieveOptions does not
		// catch, so it aborts the whole listing.
		if (projectName == null) {
			throw new IllegalArgumentException(
					MessageFormat.format("Project ''{0}'' has no name.", project.getGUID().getGUIDString()));
		}
		return buildOption(project.getGUID().getGUIDString(), projectName);
	}

	private static ValueWithLabel buildOption(String projectGuid, String projectName) {
		return ValueWithLabel.create(projectGuid, projectName, getOptions(projectName));
	}

	private static Map<String, String> getOptions(String projectName) {
		return Collections.singletonMap("restApiName", projectName);
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.byLabel();
	}

}
