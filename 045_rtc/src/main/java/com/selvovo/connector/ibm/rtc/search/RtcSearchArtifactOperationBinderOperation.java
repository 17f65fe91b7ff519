/*
 * Registers three RTC search types with the binder: predefined query, formatted ID and scope. Each
 * search-type constant is paired with a definition class and the operation class that runs that
 * definition. Both bindings of a pair use the same key.
 */
package com.selvovo.connector.ibm.rtc.search;

import com.selvovo.artifacts.spi.artifact.SearchArtifactOperationBinder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperationBinderOperation;

public class RtcSearchArtifactOperationBinderOperation extends SearchArtifactOperationBinderOperation {

    @Override
    protected void bind(SearchArtifactOperationBinder binder) {
        binder
                .bindSearchDefinition(RtcPredefinedQuerySearchDefinition.class,
                        RtcListSearchTypesOperation.SEARCH_TYPE_PREDEFINED_QUERY);
        binder.bindSearch(RtcPredefinedQuerySearchArtifactOperation.class,
                RtcListSearchTypesOperation.SEARCH_TYPE_PREDEFINED_QUERY);

        binder.bindSearchDefinition(RtcFormattedIdSearchDefinition.class,
                RtcListSearchTypesOperation.SEARCH_TYPE_FORMATTED_ID);
        binder.bindSearch(RtcFormattedIdSearchArtifactOperation.class,
                RtcListSearchTypesOperation.SEARCH_TYPE_FORMATTED_ID);

        binder.bindSearchDefinition(RtcArtifactScopeSearchDefinition.class,
                RtcListSearchTypesOperation.SEARCH_TYPE_SCOPE);
        // Scope searches are run by RtcScopeSearchArtifactOperation.
        binder.bindSearch(RtcScopeSearchArtifactOperation.class, RtcListSearchTypesOperation.SEARCH_TYPE_SCOPE);
    }

}
