/*
 * Returns every artifact in the definition's scope by building one scope-search URL that carries
 * the revision field name and paging through it. Each entity page goes to the base class's
 * visitor.
 */
package com.selvovo.connector.hp.alm.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.connector.hp.alm.HpAlmPaginationStrategy;
import com.selvovo.connector.hp.alm.model.Entities;
import com.selvovo.connector.hp.alm.url.HpAlmPagedUrlBuilder;

public class HpAlmScopeSearchArtifactOperation extends HpAlmAbstractSearchOperation {

	@Override
	protected void performSearch(SearchDefinition searchDefinition, SearchArtifactOperation.SearchResultVisitor visitor) {
		String revisionFieldId = getRevisionFieldApiName(searchDefinition);

		HpAlmPagedUrlBuilder urlBuilder = HpAlmPagedUrlBuilder.scopeSearch(searchDefinition, revisionFieldId);
		client.doGetPaged(urlBuilder.toUrl(), Entities.class, new HpAlmPaginationStrategy(urlBuilder),
				entitiesPageVisitor(visitor, revisionFieldId, searchDefinition));
	}

}
