/*
 * Lists the allowed values of one field on an existing work item, identified by the ID on the
 * injected handle. The work item is loaded by that ID and the field is looked up by its identity.
 * Its allowed values, or those of the type's field definition when the field is not editable,
 * become options in the order TFS returns them, each with the same string as value and label.
 */
package com.selvovo.connector.microsoft.tfs.options;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.microsoft.tfs.core.clients.workitem.WorkItem;
import com.microsoft.tfs.core.clients.workitem.fields.FieldDefinition;
import com.microsoft.tfs.core.clients.workitem.wittype.WorkItemType;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.text.MessageFormat;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class TfsAllowedValuesOnExistingWorkItemOperation extends ListFieldOptionsOperation {

    @Inject
    private TfsTeamProjectCollectionProvider tfs;
    @Inject
    private ArtifactHandle handle;

    @SuppressWarnings("nullness")
	@Override
    protected @Nullable List<ValueWithLabel> listOptions(Field<?> field) {
        List<ValueWithLabel> options = Lists.newArrayList();
        for (String allowedValue : getAllowedValues(field)) {
            options.add(ValueWithLabel.create(allowedValue));
        }
        return options;
    }

    private Iterable<String> getAllowedValues(Field<?> field) {
        // The ID attribute is read as a Long and narrowed with intValue for the client lookup. A
        // null result from the lookup fails checkNotNull with a message that names the field and
        // the ID.
        Long workItemId = (Long) handle.getAttributeChecked(TfsFieldTemplates.ID);
        WorkItem workItem = Preconditions.checkNotNull(tfs.get().getWorkItemClient().getWorkItemByID(workItemId.intValue()),
                MessageFormat.format("Failed to get allowed values for field ''{0}''. WorkItem ''{1}'' not found.",
                        field.getIdentity(), workItemId));

        com.microsoft.tfs.core.clients.workitem.fields.Field workItemField = workItem.getFields().getField(
                field.getIdentity());
        if (!workItemField.isEditable()) {
            // For non-editable fields, take the allowed values from the work item type's field definition
            WorkItemType workItemType = workItem.getType();
            FieldDefinition fieldDefinitionByType = workItemType.getFieldDefinitions().get(
                    workItemField.getReferenceName());
            return fieldDefinitionByType.getAllowedValues();
        } else {
            return workItemField.getAllowedValues();
        }
    }

}
