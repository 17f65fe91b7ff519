/*
 * Registers each search type with two classes: a definition class that declares the search's
 * fields, and an operation class that runs the search. Six types are bound in pairs. Scope and
 * scope-since share CaPpmScopeSearchOperation and differ only in whether their definition has a
 * since field, which that operation checks at run time.
 */
package com.selvovo.connector.ca.ppm.search;

import com.selvovo.artifacts.spi.artifact.SearchArtifactOperationBinder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperationBinderOperation;

public class CaPpmSearchArtifactOperationBinderOperation extends SearchArtifactOperationBinderOperation {

    /**
     * Each pair uses the same type constant for the definition and the operation, so the fields a
     * user fills in reach the operation that reads them.
     */
    @Override
    protected void bind(SearchArtifactOperationBinder binder) {
        binder.bindSearchDefinition(CaPpmProjectSearchFields.class, CaPpmSearchTypesOperation.PROJECT_SEARCH);
        binder.bindSearch(CaPpmProjectSearchOperation.class, CaPpmSearchTypesOperation.PROJECT_SEARCH);

        binder.bindSearchDefinition(CaPpmIncidentSearchFields.class, CaPpmSearchTypesOperation.INCIDENT_SEARCH);
        binder.bindSearch(CaPpmIncidentSearchOperation.class, CaPpmSearchTypesOperation.INCIDENT_SEARCH);

        binder.bindSearchDefinition(CaPpmSubObjectSearchFields.class, CaPpmSearchTypesOperation.SUBOBJECT_SEARCH);
        binder.bindSearch(CaPpmSubObjectSearchOperation.class, CaPpmSearchTypesOperation.SUBOBJECT_SEARCH);

        binder.bindSearchDefinition(CaPpmScopeSearchFields.class, CaPpmSearchTypesOperation.SCOPE_SEARCH);
        binder.bindSearch(CaPpmScopeSearchOperation.class, CaPpmSearchTypesOperation.SCOPE_SEARCH);

        // This is the second binding of CaPpmScopeSearchOperation. Here the definition adds SINCE,
        // so the operation's getSinceDate finds the field and reads a date.
        binder.bindSearchDefinition(CaPpmScopeSinceSearchFields.class, CaPpmSearchTypesOperation.SCOPE_SINCE_SEARCH);
        binder.bindSearch(CaPpmScopeSearchOperation.class, CaPpmSearchTypesOperation.SCOPE_SINCE_SEARCH);

        // The formatted-ID search is bound through its own definition and operation classes rather
        // than a Fields class of constants.
        binder.bindSearchDefinition(CaPpmFormattedIdSearchDefinitionOperation.class,
                CaPpmSearchTypesOperation.FORMATTED_ID_SEARCH);
        binder.bindSearch(CaPpmFormattedIdSearchOperation.class, CaPpmSearchTypesOperation.FORMATTED_ID_SEARCH);
    }
}
