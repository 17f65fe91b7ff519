/*
 * Registers, for each of the six search types, the operation that runs the search and the
 * operation that supplies its input fields. Every type uses RrcSearchDefinitionOperation for its
 * fields, so a new search type needs one bindSearch and one bindSearchDefinition call here plus a
 * branch in that class.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.selvovo.artifacts.spi.artifact.SearchArtifactOperationBinder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperationBinderOperation;

public class RrcSearchArtifactOperationBinderOperation extends SearchArtifactOperationBinderOperation {
	@Override
	protected void bind(SearchArtifactOperationBinder binder) {
		binder.bindSearch(RrcTypeSearchOperation.class, RrcSearchTypesOperation.TYPE_BASED);
		binder.bindSearchDefinition(RrcSearchDefinitionOperation.class, RrcSearchTypesOperation.TYPE_BASED);

		// SDK_COLLECTION_BASED is run by the scope search operation, which matches its
		// scope-search id in RrcSearchTypesOperation.
		binder.bindSearch(RrcScopeSearchOperation.class, RrcSearchTypesOperation.SDK_COLLECTION_BASED);
		binder.bindSearchDefinition(RrcSearchDefinitionOperation.class, RrcSearchTypesOperation.SDK_COLLECTION_BASED);

		binder.bindSearch(RrcFoldersSearchArtifactOperation.class, RrcSearchTypesOperation.FOLDER_BASED);
		binder.bindSearchDefinition(RrcSearchDefinitionOperation.class, RrcSearchTypesOperation.FOLDER_BASED);

		binder.bindSearch(RrcCollectionSearchArtifactOperation.class, RrcSearchTypesOperation.RRC_COLLECTION_BASED);
		binder.bindSearchDefinition(RrcSearchDefinitionOperation.class, RrcSearchTypesOperation.RRC_COLLECTION_BASED);

		binder.bindSearch(RrcModuleSearchArtifactOperation.class, RrcSearchTypesOperation.MODULE_BASED);
		binder.bindSearchDefinition(RrcSearchDefinitionOperation.class, RrcSearchTypesOperation.MODULE_BASED);

		// FORMATTED_ID binds the ID lookup search. Its field list holds only project, component,
		// configuration and the formatted ID.
		binder.bindSearch(RrcFormattedIdSearchOperation.class, RrcSearchTypesOperation.FORMATTED_ID);
		binder.bindSearchDefinition(RrcSearchDefinitionOperation.class, RrcSearchTypesOperation.FORMATTED_ID);
	}
}
