/*
 * Builds query-language search definitions by passing a root schema scope and the connector's
 * query-language capabilities unchanged to the QueryLanguageSearchDefinitionBuilder constructor;
 * it adds only a shared search-type constant.
 */
package com.selvovo.internal.artifacts.search;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.search.QueryLanguageCapabilities;
import com.selvovo.artifacts.search.QueryLanguageSearchDefinitionBuilder;

public class DefaultQueryLanguageSearchDefinitionFactory extends QueryLanguageSearchDefinitionBuilder {
	public static final SearchType QUERY_LANGUAGE_SEARCH_TYPE = SearchType.create("query-language", "Query Language");

	public DefaultQueryLanguageSearchDefinitionFactory(ArtifactSchemaScope rootScope,
			QueryLanguageCapabilities capabilities) {
		super(rootScope, capabilities);
	}

}
