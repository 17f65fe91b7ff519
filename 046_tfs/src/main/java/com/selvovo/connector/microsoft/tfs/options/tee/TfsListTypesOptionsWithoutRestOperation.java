/*
 * Lists the work item types of the context project, which it resolves through
 * TfsReadProjectHandler. Each type's name is paired with its category name from
 * TfsWorkItemTypeCategoriesWithoutRest and passed, together with the field, to the inherited
 * toValueWithLabel. Types without a name are logged at debug level and dropped. The category
 * lookup is built once per call and shared by all types.
 */
package com.selvovo.connector.microsoft.tfs.options.tee;

import com.microsoft.tfs.core.clients.workitem.WorkItemClient;
import com.microsoft.tfs.core.clients.workitem.project.Project;
import com.microsoft.tfs.core.clients.workitem.wittype.WorkItemType;
import com.microsoft.tfs.core.clients.workitem.wittype.WorkItemTypeCollection;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsWorkItemTypeCategoriesWithoutRest;
import com.selvovo.connector.microsoft.tfs.condition.TfsRestNotAvailablePredicate;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;
import com.selvovo.connector.microsoft.tfs.crud.TfsReadProjectHandler;
import com.selvovo.connector.microsoft.tfs.options.TfsListTypesOptionsOperation;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ConditionalOperation(TfsRestNotAvailablePredicate.class)
public class TfsListTypesOptionsWithoutRestOperation extends TfsListTypesOptionsOperation {

	private static final Logger LOG = LoggerFactory.getLogger(TfsListTypesOptionsWithoutRestOperation.class);

	@Inject
	private TfsTeamProjectCollectionProvider tfs;

	@Override
	protected List<ValueWithLabel> createOptions(Field<?> field) {
		Project project = getProject();
		TfsWorkItemTypeCategoriesWithoutRest categories = getCategories(project);
		// Types stay in the order the project's type collection returns them, and the filter
		// removes every null the per-type conversion produces.
		return getTypes(project)
				.stream()
				.map(t -> toValueWithLabel(t, categories, field))
				.filter(t -> t != null)
				.collect(Collectors.toList());
	}

	private Project getProject() {
		WorkItemClient workItemClient = tfs.get().getWorkItemClient();
		return new TfsReadProjectHandler(workItemClient).getProjectChecked(getContext());
	}

	private static TfsWorkItemTypeCategoriesWithoutRest getCategories(Project project) {
		return new TfsWorkItemTypeCategoriesWithoutRest(project);
	}

	private static List<WorkItemType> getTypes(Project project) {
		WorkItemTypeCollection workItemTypes = project.getWorkItemTypes();
		return Arrays.asList(workItemTypes.getTypes());
	}

	@Nullable
	private ValueWithLabel toValueWithLabel(WorkItemType type, TfsWorkItemTypeCategoriesWithoutRest categories,
			Field<?> field) {
		String typeName = type.getName();
		// A null name and an empty name both count as missing; a type named "" is skipped.
		if (typeName == null || typeName.isEmpty()) {
			LOG.debug("Ignoring artifact type {} as it has no name.", type.getID());
			return null;
		}
		// The category is looked up by the type's ID, not by its name.
		String categoryName = categories.getWorkItemTypeCategoryName(type.getID());
		return toValueWithLabel(typeName, categoryName, field);
	}

}
