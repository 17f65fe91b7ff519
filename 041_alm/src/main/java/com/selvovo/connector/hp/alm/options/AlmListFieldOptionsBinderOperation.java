/*
 * Assigns an options operation to each field for four binding contexts: a schema scope, an
 * artifact, an artifact handle and a search definition. Every context binds the common domain,
 * project and type fields. Schema scopes and artifacts also bind the subtype field. Artifacts
 * additionally scan their schema for fields whose options come from lists, test folders, releases
 * or cycles, and search definitions bind their own search-specific fields.
 */
package com.selvovo.connector.hp.alm.options;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.ListFieldOptionsOperationBinder;
import com.selvovo.artifacts.spi.artifact.ListArtifactFieldOptionsOperationBinderOperation;
import com.selvovo.connector.hp.alm.AlmFieldConstants;
import com.selvovo.connector.hp.alm.AlmFieldTemplates;
import com.selvovo.connector.hp.alm.crud.AlmArtifactSchemaScope;
import com.selvovo.connector.hp.alm.search.AlmArtifactSearchByTimeDefinition;
import com.selvovo.connector.hp.alm.search.AlmFavoritesSearchDefinition;
import com.selvovo.connector.hp.alm.search.AlmScopeSearchDefinition;
import com.selvovo.connector.hp.alm.search.AlmTestConfigCoverageSearchDefinition;

public class AlmListFieldOptionsBinderOperation extends ListArtifactFieldOptionsOperationBinderOperation {

	@Override
	protected void bindListFieldOptionsOperations(ArtifactSchemaScope artifactSchemaScope,
			ListFieldOptionsOperationBinder binder) {
		// Schema scopes get only the fixed fields plus the subtype, since they have no concrete
		// schema to scan.
		bindCommonFields(binder);
		binder.bind(AlmListEntitySubTypesOptionsOperation.class, AlmFieldTemplates.SUB_TYPE);
	}

	@Override
	protected void bindListFieldOptionsOperations(Artifact artifact, ListFieldOptionsOperationBinder binder) {
		bindCommonFields(binder);
		// Runs before the subtype binding; this artifact's own schema fields decide which dynamic
		// operations apply.
		bindDynamicOptionsFields(artifact.getSchema(), binder);
		binder.bind(AlmListEntitySubTypesOptionsOperation.class, AlmFieldTemplates.SUB_TYPE);
	}

	@Override
	protected void bindListFieldOptionsOperations(ArtifactHandle handle, ListFieldOptionsOperationBinder binder) {
		// Handles bind only the domain, project and type fields.
		bindCommonFields(binder);
	}

	@Override
	protected void bindListFieldOptionsOperations(SearchDefinition searchDefinition,
			ListFieldOptionsOperationBinder binder) {
		bindCommonFields(binder);
		binder.bind(AlmListEntitySubTypesOptionsOperation.class, AlmScopeSearchDefinition.SUB_TYPE);
		binder.bind(AlmListFavoriteOptionsOperation.class, AlmFavoritesSearchDefinition.FAVORITE);
		// Test-configuration coverage searches use a different favorites operation from plain
		// favorites searches.
		binder.bind(AlmListRequirementFavoriteOptionsOperation.class, AlmTestConfigCoverageSearchDefinition.FAVORITE);
		// One class serves both time fields; each binding is made separately.
		binder.bind(AlmListSearchByTimeOptionsOperation.class, AlmArtifactSearchByTimeDefinition.CREATED_SINCE);
		binder.bind(AlmListSearchByTimeOptionsOperation.class, AlmArtifactSearchByTimeDefinition.MODIFIED_SINCE);
		// The favorites search's type field is limited to types that can hold favorites.
		binder.bind(AlmListEntityTypesWithFavoritesOperation.class, AlmFavoritesSearchDefinition.TYPE);
	}

	private void bindCommonFields(ListFieldOptionsOperationBinder binder) {
		binder.bind(AlmListDomainOptionsOperation.class, AlmFieldTemplates.DOMAIN);
		binder.bind(AlmListProjectOptionsOperation.class, ArtifactFields.PROJECT);
		binder.bind(AlmListEntityTypesOptionsOperation.class, AlmArtifactSchemaScope.TYPE);
	}

	/**
	 * Each field gets at most one dynamic binding, because every match ends its turn. Order
	 * decides ties: a field with "connector.list-id" whose identity is also in RELEASE_FIELDS gets
	 * the list-entity operation, not the release one.
	 */
	private void bindDynamicOptionsFields(Schema schema, ListFieldOptionsOperationBinder binder) {
		for (Field<?> field : schema.getFields()) {
			if (field.hasProperty("connector.list-id")) {
				binder.bind(AlmListEntityOptionsOperation.class, field);
				continue;
			}
			// The subject field of the test entity is matched by this exact identity string.
			if ("TS_SUBJECT".equals(field.getIdentity())) {
				binder.bind(AlmListTestFolderOptionsOperation.class, field);
				continue;
			}
			if (AlmFieldConstants.RELEASE_FIELDS.contains(field.getIdentity())) {
				binder.bind(AlmListReleaseOptionsOperation.class, field);
				continue;
			}
			if (AlmFieldConstants.CYCLE_FIELDS.contains(field.getIdentity())) {
				binder.bind(AlmListCycleOptionsOperation.class, field);
			}
		}
	}

}
