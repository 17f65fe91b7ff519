/*
 * Registers the connector's three search kinds with the framework binder. Each search type
 * constant is paired with one definition class and one operation class, so the binder can resolve
 * both from a single type key.
 */
package com.selvovo.connector.serena.businessmanager.search;

import com.selvovo.artifacts.spi.artifact.SearchArtifactOperationBinder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperationBinderOperation;
import com.selvovo.connector.serena.businessmanager.SbmConstants;

public class SbmSearchArtifactOperationBinderOperation extends SearchArtifactOperationBinderOperation {

	@Override
	protected void bind(SearchArtifactOperationBinder binder) {
		// The definition and its search are bound under the same constant. The collection type
		// pairs the schema definition with the schema-scope operation instead of a like-named one.
		binder.bindSearchDefinition(SbmReportSearchDefinition.class, SbmConstants.SEARCH_TYPE_REPORT);
		binder.bindSearch(SbmReportSearchArtifactOperation.class, SbmConstants.SEARCH_TYPE_REPORT);

		binder.bindSearchDefinition(SbmSchemaSearchDefinition.class, SbmConstants.SEARCH_TYPE_COLLECTION);
		binder.bindSearch(SbmSchemaScopeSearchArtifactOperation.class, SbmConstants.SEARCH_TYPE_COLLECTION);

		binder.bindSearchDefinition(SbmFormattedIdSearchDefinition.class, SbmConstants.SEARCH_TYPE_FORMATTED_ID);
		binder.bindSearch(SbmFormattedIdSearchArtifactOperation.class, SbmConstants.SEARCH_TYPE_FORMATTED_ID);
	}

}
