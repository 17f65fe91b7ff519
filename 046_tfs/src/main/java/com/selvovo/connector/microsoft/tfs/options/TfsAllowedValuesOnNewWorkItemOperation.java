/*
 * Lists the allowed values of a field for a work item that does not exist yet. Each call uses the
 * write handler to build a new work item for the current context, then reads the field's allowed
 * values from it by identity. Every value becomes an option whose value and label are the same
 * string.
 */
package com.selvovo.connector.microsoft.tfs.options;

import com.google.common.collect.Lists;
import com.microsoft.tfs.core.clients.workitem.WorkItem;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;
import com.selvovo.connector.microsoft.tfs.crud.TfsWriteWorkItemHandler;

import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class TfsAllowedValuesOnNewWorkItemOperation extends ListFieldOptionsOperation {
    @Inject
    private TfsTeamProjectCollectionProvider tfs;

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
        // A new work item is built on every call, so repeated listings never share one instance.
        TfsWriteWorkItemHandler handler = new TfsWriteWorkItemHandler(tfs.get().getWorkItemClient());
        WorkItem workItem = handler.newWorkItemForEntity(getContext());
        return workItem.getFields().getField(field.getIdentity()).getAllowedValues();
    }

}
