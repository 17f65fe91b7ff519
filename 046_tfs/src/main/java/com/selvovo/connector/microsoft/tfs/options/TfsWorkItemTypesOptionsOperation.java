/*
 * Lists the work item types of the current project as field options. listOptions resolves the
 * project from the operation context through the injected collection connection, then turns each
 * type into an option with valueWithLabel. Each option uses the type's numeric ID, as text, for
 * its value and the type's name for its label.
 */
package com.selvovo.connector.microsoft.tfs.options;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.microsoft.tfs.core.clients.workitem.project.Project;
import com.microsoft.tfs.core.clients.workitem.wittype.WorkItemType;
import com.microsoft.tfs.core.clients.workitem.wittype.WorkItemTypeCollection;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsReadProjectHandler;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;

import java.text.MessageFormat;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class TfsWorkItemTypesOptionsOperation extends ListFieldOptionsOperation {
	@Inject
	private TfsTeamProjectCollectionProvider tfs;

	@Nullable
	@Override
	protected List<ValueWithLabel> listOptions(Field<?> field) {

		Project project = new TfsReadProjectHandler(tfs.get().getWorkItemClient()).getProjectChecked(getContext());

		WorkItemTypeCollection tfsWorkItemTypes = project.getWorkItemTypes();

		List<ValueWithLabel> options = Lists.newArrayList();
		for (WorkItemType type : tfsWorkItemTypes.getTypes()) {
			// Options keep the order in which the type collection returns the types.
			options.add(valueWithLabel(type));
		}
		return options;
	}

	public static ValueWithLabel valueWithLabel(WorkItemType type) {
		// A type without a name fails here with a NullPointerException. The doubled quotes in the
		// pattern print as single quotes, so ID 7 gives: Work Item Type '7' has no name.
		String typeName = Preconditions.checkNotNull(type.getName(),
				MessageFormat.format("Work Item Type ''{0}'' has no name.", type.getID()));
		// The ID becomes the option value, so ID 12 gives the value "12".
		return ValueWithLabel.create(String.valueOf(type.getID()), typeName);
	}

}
