/*
 * Lists a field's allowed values. It creates a new work item for the current context through
 * TfsWriteWorkItemHandler, then finds the field's definition on that work item's type by the
 * field's identity. Each allowed value becomes an option built from that single string. If the
 * type has no definition for the identity, the result is an empty list, and the comparator orders
 * options by label.
 */
package com.selvovo.connector.microsoft.tfs.options.tee;

import com.microsoft.tfs.core.clients.workitem.WorkItem;
import com.microsoft.tfs.core.clients.workitem.fields.FieldDefinition;
import com.microsoft.tfs.core.clients.workitem.fields.FieldDefinitionCollection;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.condition.TfsRestV4Dot1NotAvailablePredicate;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;
import com.selvovo.connector.microsoft.tfs.crud.TfsWriteWorkItemHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

@ConditionalOperation(TfsRestV4Dot1NotAvailablePredicate.class)
public class TfsListOptionsOnWorkItemWithoutRestOperation extends ListFieldOptionsOperation {

	@Inject
	private TfsTeamProjectCollectionProvider tfs;

	@Override
	@Nullable
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		List<ValueWithLabel> options = new ArrayList<>();

		// Values are added in the order the definition returns them; a value listed twice would
		// give two options.
		for (String allowedValue : getAllowedValues(field)) {
			options.add(ValueWithLabel.create(allowedValue));
		}
		return options;
	}

	private Iterable<String> getAllowedValues(Field<?> field) {
		FieldDefinition fieldDefinition = getFieldDefinition(field.getIdentity());
		return fieldDefinition != null ? fieldDefinition.getAllowedValues() : Collections.emptyList();
	}

	@Nullable
	private FieldDefinition getFieldDefinition(String fieldIdentity) {
		FieldDefinitionCollection fieldDefinitions = getFieldsForWorkItemType();
		// Checking contains before get makes an identity unknown to the work item type give null,
		// and therefore an empty list.
		return fieldDefinitions.contains(fieldIdentity) ? fieldDefinitions.get(fieldIdentity) : null;
	}

	private FieldDefinitionCollection getFieldsForWorkItemType() {
		WorkItem workItem = getNewWorkItem();
		return workItem.getType().getFieldDefinitions();
	}

	private WorkItem getNewWorkItem() {
		// A fresh handler and work item are created on every call, and nothing is cached between
		// calls.
		TfsWriteWorkItemHandler handler = new TfsWriteWorkItemHandler(tfs.get().getWorkItemClient());
		return handler.newWorkItemForEntity(getContext());
	}

	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.byLabel();
	}

}
