/*
 * Decides which options operation serves each list-valued field, for each kind of entity a caller
 * can hold. Every overload except the search definition one binds project and type through
 * internalBindOptions. The Artifact and Transition overloads also scan the entity schema and bind
 * each remaining ValueWithLabel field to either the standard or the custom options operation,
 * based on the field's identity.
 */
package com.selvovo.connector.polarion.alm.schema;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.PartialArtifact;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperationBinder;
import com.selvovo.artifacts.spi.artifact.ListArtifactFieldOptionsOperationBinderOperation;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.polarion.alm.PolarionConstants;

public class PolarionListFieldOptionsOperationBinderOperation extends ListArtifactFieldOptionsOperationBinderOperation {

	/**
	 * Only a schema scope is available here, with no concrete fields, so only project and type are
	 * bound.
	 */
	@Override
	protected void bindListFieldOptionsOperations(ArtifactSchemaScope artifactSchemaScope,
			ListFieldOptionsOperationBinder binder) {
		internalBindOptions(binder);
	}

	@Override
	protected void bindListFieldOptionsOperations(Artifact artifact, ListFieldOptionsOperationBinder binder) {
		// Project and type are bound first. internalBindObjectTypeFields skips fields whose
		// template is PROJECT or TYPE, so neither is bound twice.
		internalBindOptions(binder);
		internalBindObjectTypeFields(artifact, binder);
	}

	@Override
	protected void bindListFieldOptionsOperations(SearchDefinition searchDefinition,
			ListFieldOptionsOperationBinder binder) {
		// Search definitions bind against PolarionArtifactSchemaScope keys rather than
		// ArtifactFields, and get no per-field bindings.
		binder.bind(PolarionListProjectsOperation.class, PolarionArtifactSchemaScope.PROJECT);
		binder.bind(PolarionListWorkItemTypesOperation.class, PolarionArtifactSchemaScope.TYPE);
	}

	@Override
	protected void bindListFieldOptionsOperations(ArtifactHandle handle, ListFieldOptionsOperationBinder binder) {
		internalBindOptions(binder);
	}

	@Override
	protected void bindListFieldOptionsOperations(PartialArtifact artifact, ListFieldOptionsOperationBinder binder) {
		internalBindOptions(binder);
	}

	@Override
	protected void bindListFieldOptionsOperations(Transition transition, ListFieldOptionsOperationBinder binder) {
		internalBindOptions(binder);
		internalBindObjectTypeFields(transition, binder);
	}

	private void internalBindOptions(ListFieldOptionsOperationBinder binder) {
		// Bind operations required for Polarion
		binder.bind(PolarionListProjectsOperation.class, ArtifactFields.PROJECT);
		binder.bind(PolarionListWorkItemTypesOperation.class, ArtifactFields.TYPE);
	}

	private void internalBindObjectTypeFields(Entity entity, ListFieldOptionsOperationBinder binder) {
		// A field qualifies if it is a single ValueWithLabel, or a multi-value field whose
		// component type is ValueWithLabel.
		for (Field<?> field : entity.getSchema().getFields()) {
			if (!isAlreadyBound(field)
					&& (field.getType() == ValueWithLabel.class || (field.isMultiValue() && field.getComponentType() == ValueWithLabel.class))) {
				bindToCorrectOptionsOperation(binder, field);
			}
		}
	}

	private void bindToCorrectOptionsOperation(ListFieldOptionsOperationBinder binder, Field<?> field) {
		// Membership is tested on the field identity string, so a field is routed to the standard
		// operation only if its identity appears in STANDARD_VALUE_WITH_LABEL_FIELDS.
		if (PolarionConstants.STANDARD_VALUE_WITH_LABEL_FIELDS.contains(field.getIdentity())) {
			binder.bind(PolarionListStandardFieldOptionsOperation.class, field);
		} else {
			binder.bind(PolarionListCustomFieldOptionsOperation.class, field);
		}
	}

	/**
	 * Checks whether the field was already bound, i.e. whether it is the
	 * project or the type field.
	 */
	private boolean isAlreadyBound(Field<?> field) {
		return ArtifactFields.PROJECT.equals(field.getFieldTemplate())
				|| ArtifactFields.TYPE.equals(field.getFieldTemplate());
	}
}
