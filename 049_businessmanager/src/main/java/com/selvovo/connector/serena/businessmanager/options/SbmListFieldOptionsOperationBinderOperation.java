/*
 * Tells the framework which options operation serves which field, depending on the kind of entity
 * being edited. Artifacts, schema scopes and handles get the full type list plus project and state
 * options, while transitions get only primary types. Partial artifacts get just the type options,
 * and search definitions get report, solution, search type and search project options. For full
 * artifacts and transitions, each schema field with options is also bound: the deployment path
 * field to its own operation, and the rest, except project, type and status fields, to the generic
 * selection operation.
 */
package com.selvovo.connector.serena.businessmanager.options;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.PartialArtifact;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.ListFieldOptionsOperationBinder;
import com.selvovo.artifacts.spi.artifact.ListArtifactFieldOptionsOperationBinderOperation;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.connector.serena.businessmanager.schema.SbmFieldTemplates;
import com.selvovo.connector.serena.businessmanager.schema.SbmFields;
import com.selvovo.connector.serena.businessmanager.search.SbmListReportsOperation;
import com.selvovo.connector.serena.businessmanager.search.SbmListSolutionsOperation;

/**
 * Binds field options operations to appropriate fields.
 * 
 * @see {@link ListArtifactFieldOptionsOperationBinderOperation}
 * @see {@link ListFieldOptionsOperationBinder}
 */
public class SbmListFieldOptionsOperationBinderOperation extends ListArtifactFieldOptionsOperationBinderOperation {

	protected void bindListFieldOptionsOperations(ArtifactSchemaScope artifactSchemaScope,
			ListFieldOptionsOperationBinder binder) {
		boolean primaryTypesOnly = false;
		bindCommonOptionsOperations(binder, primaryTypesOnly);
	}

	protected void bindListFieldOptionsOperations(Artifact input, ListFieldOptionsOperationBinder binder) {
		boolean primaryTypesOnly = false;
		bindCommonOptionsOperations(binder, primaryTypesOnly);
		bindObjectTypeFields(input, binder);
	}

	protected void bindListFieldOptionsOperations(ArtifactHandle handle, ListFieldOptionsOperationBinder binder) {
		boolean primaryTypesOnly = false;
		bindCommonOptionsOperations(binder, primaryTypesOnly);
	}

	protected void bindListFieldOptionsOperations(PartialArtifact input, ListFieldOptionsOperationBinder binder) {
		binder.bind(SbmListArtifactTypesOperation.class, SbmFields.TYPE);
	}

	@Override
	protected void bindListFieldOptionsOperations(SearchDefinition searchDefinition,
			ListFieldOptionsOperationBinder binder) {
		binder.bind(SbmListReportsOperation.class, SbmFields.REPORT);
		binder.bind(SbmListSolutionsOperation.class, SbmFields.SOLUTION);
		binder.bind(SbmListPrimaryArtifactTypesOperation.class, SbmFields.SEARCH_TYPE);
		binder.bind(SbmListProjectsOperation.class, SbmFields.SEARCH_PROJECT);
	}

	@Override
	protected void bindListFieldOptionsOperations(Transition input, ListFieldOptionsOperationBinder binder) {
		// Transitions are the only entity here whose type options are limited to primary types.
		boolean primaryTypesOnly = true;
		bindCommonOptionsOperations(binder, primaryTypesOnly);
		bindObjectTypeFields(input, binder);
	}

	/**
	 * Type, project and state are bound the same way for every caller of this helper; the only
	 * difference is which type list is offered.
	 */
	private void bindCommonOptionsOperations(ListFieldOptionsOperationBinder binder, boolean primaryTypesOnly) {
		@SuppressWarnings("unchecked")
		Class<? extends ListFieldOptionsOperation> listTypesOperationClass = primaryTypesOnly
				? SbmListPrimaryArtifactTypesOperation.class : SbmListArtifactTypesOperation.class;
		binder.bind(listTypesOperationClass, SbmFields.TYPE);
		binder.bind(SbmListProjectsOperation.class, SbmFields.PROJECT);
		binder.bind(SbmListStatesOperation.class, SbmFields.STATE);
	}

	private void bindObjectTypeFields(Entity entity, ListFieldOptionsOperationBinder binder) {
		for (Field<?> field : entity.getSchema().getFields()) {
			// Matching uses the field's identity. A field with identity RLM_DEPLOYMENT_PATH is
			// bound through the DEPLOYMENT_PATH template rather than through the field itself.
			if (field.getIdentity().equals("RLM_DEPLOYMENT_PATH")) { //$NON-NLS-1$
				binder.bind(SbmListDeploymentPathsFieldOptionsOperation.class, SbmFieldTemplates.DEPLOYMENT_PATH);
			} else if (isBindableToSelectionOptionsOperation(field)) {
				/*
				 * Remaining fields with options that have no binding of their own.
				 */
				binder.bind(SbmListFieldSelectionOptionsOperation.class, field);
			}
		}
	}

	private boolean isBindableToSelectionOptionsOperation(Field<?> field) {
		return field.hasOptions() && !isAlreadyBound(field);
	}

	/**
	 * Fields built from the project, type or status templates are skipped so they are not also
	 * bound to the generic selection operation. Project and type already get their own operations
	 * from bindCommonOptionsOperations.
	 */
	private boolean isAlreadyBound(Field<?> field) {
		return ArtifactFields.PROJECT.equals(field.getFieldTemplate())
				|| ArtifactFields.TYPE.equals(field.getFieldTemplate())
				|| ArtifactFields.STATUS.equals(field.getFieldTemplate());
	}

}
