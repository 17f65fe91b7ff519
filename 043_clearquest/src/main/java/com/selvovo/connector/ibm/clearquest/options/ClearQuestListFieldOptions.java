/*
 * Decides which options operation serves each list field. Each scope handled here, from schemas
 * and artifacts to searches, persons and transitions, comes down to its schema's field list. Each
 * field whose type or component type is ValueWithLabel is bound to exactly one operation, chosen
 * by a fixed precedence. Fields of any other type receive no binding here.
 */
package com.selvovo.connector.ibm.clearquest.options;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.PartialArtifact;
import com.selvovo.artifacts.PersonSearchScope;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.ListFieldOptionsOperationBinder;
import com.selvovo.artifacts.spi.artifact.ListArtifactFieldOptionsOperationBinderOperation;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.clearquest.schema.ClearQuestFields;
import com.selvovo.connector.ibm.clearquest.search.ClearQuestSearchFields;

import java.util.List;

/**
 * Top level operation mapping fields to their options.
 * 
 */
public class ClearQuestListFieldOptions extends ListArtifactFieldOptionsOperationBinderOperation {
	/**
	 * The overrides differ only in where the schema comes from. All of them feed the same private
	 * routine, so the binding rules stay the same across scopes.
	 */
	@Override
	protected void bindListFieldOptionsOperations(ArtifactSchemaScope artifactSchemaScope,
			ListFieldOptionsOperationBinder binder) {
		bindListOptionsOperations(artifactSchemaScope.getSchema().getFields(), binder);
	}

	@Override
	protected void bindListFieldOptionsOperations(Artifact artifact, ListFieldOptionsOperationBinder binder) {
		bindListOptionsOperations(artifact.getSchema().getFields(), binder);
	}

	@Override
	protected void bindListFieldOptionsOperations(ArtifactHandle handle, ListFieldOptionsOperationBinder binder) {
		bindListOptionsOperations(handle.getSchema().getFields(), binder);
	}

	@Override
	protected void bindListFieldOptionsOperations(PartialArtifact artifact, ListFieldOptionsOperationBinder binder) {
		bindListOptionsOperations(artifact.getSchema().getFields(), binder);
	}

	@Override
	protected void bindListFieldOptionsOperations(SearchDefinition searchDefinition,
			ListFieldOptionsOperationBinder binder) {
		bindListOptionsOperations(searchDefinition.getSchema().getFields(), binder);
	}

	@Override
	protected void bindListFieldOptionsOperations(PersonSearchScope personSearchScope,
			ListFieldOptionsOperationBinder binder) {
		bindListOptionsOperations(personSearchScope.getSchema().getFields(), binder);
	}

	@Override
	protected void bindListFieldOptionsOperations(PersonHandle personHandle, ListFieldOptionsOperationBinder binder) {
		bindListOptionsOperations(personHandle.getSchema().getFields(), binder);
	}

	@Override
	protected void bindListFieldOptionsOperations(Person person, ListFieldOptionsOperationBinder binder) {
		bindListOptionsOperations(person.getSchema().getFields(), binder);
	}

	@Override
	protected void bindListFieldOptionsOperations(Transition transition, ListFieldOptionsOperationBinder binder) {
		bindListOptionsOperations(transition.getSchema().getFields(), binder);
	}

	private void bindListOptionsOperations(List<Field<?>> fields, ListFieldOptionsOperationBinder binder) {
		for (Field<?> field : fields) {
			// Checking the component type as well lets fields whose component type is
			// ValueWithLabel receive options, just as fields of that type do.
			if (ValueWithLabel.class.equals(field.getType())
					|| ValueWithLabel.class.equals(field.getComponentType())) {
				bindFields(field, binder);
			}
		}
	}

	/**
	 * The first matching test wins, in this order: database field, type field, query search field,
	 * then system-owned fields. Anything else falls back to ClearQuestOptionsOperation, which
	 * fetches the choice list. For example, a field that is both the type field and system-owned
	 * binds to ClearQuestTypeOptions.
	 */
	private void bindFields(Field<?> field, ListFieldOptionsOperationBinder binder) {
		FieldTemplate<?> fieldTemplate = field.getFieldTemplate();
		// Matched by field identity rather than by template.
		if (ClearQuestLegacySchemaOptionsUtil.isDbField(field)) {
			binder.bind(ClearQuestDbOptions.class, field);
		} else if (ArtifactFields.TYPE.equals(fieldTemplate)) {
			binder.bind(ClearQuestTypeOptions.class, field);
		} else if (ClearQuestSearchFields.QUERY.equals(field)) {
			binder.bind(ClearQuestQueryOptions.class, field);
		} else if (ClearQuestFields.isSystemOwned(field)) {
			binder.bind(ClearQuestSystemOwnedOptionsOperation.class, field);
		} else {
			binder.bind(ClearQuestOptionsOperation.class, field);
		}
	}
}
