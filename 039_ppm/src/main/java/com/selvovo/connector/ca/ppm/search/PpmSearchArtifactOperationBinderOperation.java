/*
 * Registers, for each of the five PPM search types declared in PpmSearchTypesOperation, the class
 * that defines its input fields and the class that performs it. The registrations come in pairs of
 * bindSearchDefinition and bindSearch keyed by the same constant. The searchType argument is never
 * consulted, so every call binds all five types.
 */
package com.selvovo.connector.ca.ppm.search;

import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperationBinder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperationBinderOperation;

/**
 * SearchArtifactOperationBinderOperation implementation.
 * 
 */
public class PpmSearchArtifactOperationBinderOperation extends SearchArtifactOperationBinderOperation {

    /**
     * Adding a search type means adding a matching pair of calls here and also listing the type in
     * PpmSearchTypesOperation.listSearchTypes.
     */
    @Override
    protected void bind(SearchType searchType, SearchArtifactOperationBinder binder) {
        binder.bindSearchDefinition(PpmProjectSearchFields.class, PpmSearchTypesOperation.PROJECT_SEARCH);
        binder.bindSearch(PpmProjectSearchOperation.class, PpmSearchTypesOperation.PROJECT_SEARCH);

        binder.bindSearchDefinition(PpmIncidentSearchFields.class, PpmSearchTypesOperation.INCIDENT_SEARCH);
        binder.bindSearch(PpmIncidentSearchOperation.class, PpmSearchTypesOperation.INCIDENT_SEARCH);

        binder.bindSearchDefinition(PpmIncidentSubObjectSearchFields.class,
                PpmSearchTypesOperation.INCIDENT_SUBOBJECT_SEARCH);
        binder.bindSearch(PpmIncidentSubObjectSearchOperation.class,
                PpmSearchTypesOperation.INCIDENT_SUBOBJECT_SEARCH);

        binder.bindSearchDefinition(PpmScopeSearchFields.class, PpmSearchTypesOperation.SCOPE_SEARCH);
        binder.bindSearch(PpmScopeSearchOperation.class, PpmSearchTypesOperation.SCOPE_SEARCH);

        // The ID search uses PpmFormattedIdSearchDefinitionOperation as its definition class, not
        // a SearchFields class like the other four.
        binder.bindSearchDefinition(PpmFormattedIdSearchDefinitionOperation.class,
                PpmSearchTypesOperation.FORMATTED_ID_SEARCH);
        binder.bindSearch(PpmFormattedIdSearchOperation.class, PpmSearchTypesOperation.FORMATTED_ID_SEARCH);
    }
}
