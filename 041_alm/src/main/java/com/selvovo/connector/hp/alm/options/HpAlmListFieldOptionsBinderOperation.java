/*
 * Registers, for each kind of object the framework asks about, which options operation supplies
 * the choices for each field. Most overloads start with bindCommonFields, which covers domain,
 * project and entity type. PartialArtifact binds only the type. Overloads that have a schema
 * (artifact, search definition, test step) then scan its fields in bindDynamicOptionsFields and
 * bind an operation chosen by field identity, list-id property or field template. Search
 * definitions also bind their own sub-type, favorite and time-range fields. Query-language
 * definitions reuse the plain search-definition binding.
 */
package com.selvovo.connector.hp.alm.options;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.PartialArtifact;
import com.selvovo.artifacts.PersonSearchScope;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.search.QueryLanguageSearchDefinition;
import com.selvovo.artifacts.spi.ListFieldOptionsOperationBinder;
import com.selvovo.artifacts.spi.artifact.ListArtifactFieldOptionsOperationBinderOperation;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.testmanagement.TestStep;
import com.selvovo.connector.hp.alm.HpAlmConstants;
import com.selvovo.connector.hp.alm.HpAlmFieldConstants;
import com.selvovo.connector.hp.alm.HpAlmFieldTemplates;
import com.selvovo.connector.hp.alm.crud.HpAlmArtifactSchemaScope;
import com.selvovo.connector.hp.alm.search.HpAlmArtifactSearchByTimeDefinition;
import com.selvovo.connector.hp.alm.search.HpAlmCollectionSearchDefinition;
import com.selvovo.connector.hp.alm.search.HpAlmFavoritesSearchDefinition;
import com.selvovo.connector.hp.alm.search.HpAlmTestConfigCoverageSearchDefinition;

public class HpAlmListFieldOptionsBinderOperation extends ListArtifactFieldOptionsOperationBinderOperation {

	/**
	 * A schema scope has no concrete schema here, so only the common fields and the sub-type
	 * template are bound.
	 */
	@Override
	protected void bindListFieldOptionsOperations(ArtifactSchemaScope artifactSchemaScope,
			ListFieldOptionsOperationBinder binder) {
		bindCommonFields(binder);
		binder.bind(HpAlmListEntitySubTypesOptionsOperation.class, HpAlmFieldTemplates.SUB_TYPE);
	}

	/**
	 * An existing artifact gets the common fields, the operations chosen from its own schema, and
	 * then the sub-type template.
	 */
	@Override
	protected void bindListFieldOptionsOperations(Artifact artifact, ListFieldOptionsOperationBinder binder) {
		bindCommonFields(binder);
		bindDynamicOptionsFields(artifact.getSchema(), binder);
		binder.bind(HpAlmListEntitySubTypesOptionsOperation.class, HpAlmFieldTemplates.SUB_TYPE);
	}

	/**
	 * A handle carries no schema here, so only the common fields are bound.
	 */
	@Override
	protected void bindListFieldOptionsOperations(ArtifactHandle handle, ListFieldOptionsOperationBinder binder) {
		bindCommonFields(binder);
	}

	@Override
	protected void bindListFieldOptionsOperations(SearchDefinition searchDefinition,
			ListFieldOptionsOperationBinder binder) {
		bindCommonFields(binder);
		binder.bind(HpAlmListEntitySubTypesOptionsOperation.class, HpAlmCollectionSearchDefinition.SUB_TYPE);
		// The general favorites search offers favorites matching the context's TYPE attribute.
		binder.bind(HpAlmListFavoriteOptionsOperation.class, HpAlmFavoritesSearchDefinition.FAVORITE);
		// The test-configuration coverage search offers only requirement favorites, whatever the
		// context type is.
		binder.bind(HpAlmListRequirementFavoriteOptionsOperation.class,
				HpAlmTestConfigCoverageSearchDefinition.FAVORITE);
		binder.bind(HpAlmListSearchByTimeCreatedOptionsOperation.class,
				HpAlmArtifactSearchByTimeDefinition.CREATED_SINCE);
		binder.bind(HpAlmListSearchByTimeModifiedOptionsOperation.class,
				HpAlmArtifactSearchByTimeDefinition.MODIFIED_SINCE);
		// The favorites search's type field lists only the types that can hold favorites, not
		// every supported type.
		binder.bind(HpAlmListEntityTypesWithFavoritesOperation.class, HpAlmFavoritesSearchDefinition.TYPE);

		// Dynamic binding runs last, after the fixed search fields have been registered.
		bindDynamicOptionsFields(searchDefinition.getSchema(), binder);
	}

	@Override
	protected void bindListFieldOptionsOperations(QueryLanguageSearchDefinition searchDefinition,
			ListFieldOptionsOperationBinder binder) {
		// The cast selects the SearchDefinition overload. Without it, this call would resolve to
		// this same method and recurse until the stack overflows.
		bindListFieldOptionsOperations((SearchDefinition) searchDefinition, binder);

	}

	@Override
	protected void bindListFieldOptionsOperations(Person person, ListFieldOptionsOperationBinder binder) {
		bindCommonFields(binder);
	}

	@Override
	protected void bindListFieldOptionsOperations(PersonHandle personHandle, ListFieldOptionsOperationBinder binder) {
		bindCommonFields(binder);
	}

	@Override
	protected void bindListFieldOptionsOperations(PersonSearchScope personSearchScope,
			ListFieldOptionsOperationBinder binder) {
		bindCommonFields(binder);
	}

	/**
	 * A partial artifact gets only the entity type options, without domain or project.
	 */
	@Override
	protected void bindListFieldOptionsOperations(PartialArtifact artifact, ListFieldOptionsOperationBinder binder) {
		binder.bind(HpAlmListEntityTypesOptionsOperation.class, HpAlmArtifactSchemaScope.TYPE);
	}

	/**
	 * A test step gets the common fields plus operations chosen from its own schema.
	 */
	@Override
	protected void bindListFieldOptionsOperations(TestStep testStep, ListFieldOptionsOperationBinder binder) {
		bindCommonFields(binder);
		bindDynamicOptionsFields(testStep.getSchema(), binder);

	}

	/**
	 * Binds ListFieldOptionsOperations for Domain, Project and Type fields
	 */
	private void bindCommonFields(ListFieldOptionsOperationBinder binder) {
		// Shared by every overload except the PartialArtifact one.
		binder.bind(HpAlmListDomainOptionsOperation.class, HpAlmFieldTemplates.DOMAIN);
		binder.bind(HpAlmListProjectOptionsOperation.class, ArtifactFields.PROJECT);
		binder.bind(HpAlmListEntityTypesOptionsOperation.class, HpAlmArtifactSchemaScope.TYPE);
	}

	/**
	 * inspects the fields of the given <code>schema</code> to bind
	 * ListFieldOptionsOperations dynamically.
	 * 
	 * @param schema
	 *            the schema whose fields to bind options
	 * @param binder
	 *            the binder to bind the ListFieldOptionsOperations
	 */
	private void bindDynamicOptionsFields(Schema schema, ListFieldOptionsOperationBinder binder) {
		// Only the first matching branch applies to each field, so order matters. For example, a
		// field with identity RN_STATUS that also has a list-id property still gets the
		// status-with-tags operation. A field matching no branch gets no binding here.
		for (Field<?> field : schema.getFields()) {
			if ("RN_STATUS".equals(field.getIdentity()) || "ST_STATUS".equals(field.getIdentity())) {
				binder.bind(HpAlmListStatusWithTagsOptionsOperation.class, field);
			} else if (field.hasProperty(HpAlmConstants.FIELD_PROPERTY_LIST_ID)) {
				binder.bind(HpAlmListEntityOptionsOperation.class, field);
			} else if (HpAlmFieldConstants.RELEASE_FIELDS.contains(field.getIdentity())) {
				binder.bind(HpAlmListReleaseOptionsOperation.class, field);
			} else if (isCycleField(field.getIdentity())) {
				binder.bind(HpAlmListCycleOptionsOperation.class, field);
			} else if (HpAlmFieldTemplates.TEST_PARENT_VALUE_WITH_LABEL.equals(field.getFieldTemplate())) {
				binder.bind(HpAlmListTestFolderOptionsOperation.class, field);
			}
		}
	}

	/**
	 * A field counts as a cycle field if it is in CYCLE_FIELDS or its identity is CY_ASSIGN_RCYC
	 * or CF_ASSIGN_RCYC.
	 */
	private boolean isCycleField(String fieldIdentity) {
		return HpAlmFieldConstants.CYCLE_FIELDS.contains(fieldIdentity) || "CY_ASSIGN_RCYC".equals(fieldIdentity)
				|| "CF_ASSIGN_RCYC".equals(fieldIdentity);
	}
}
