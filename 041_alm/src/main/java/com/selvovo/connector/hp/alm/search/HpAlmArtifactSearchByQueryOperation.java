/*
 * Runs a search for one ALM entity type filtered by the user's query string, fetching results page
 * by page through the REST client and streaming them to the visitor. Connector failures during the
 * paged fetch are reported as a validation error on the query field.
 */
package com.selvovo.connector.hp.alm.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.hp.alm.HpAlmPaginationStrategy;
import com.selvovo.connector.hp.alm.model.Entities;
import com.selvovo.connector.hp.alm.url.HpAlmPagedUrlBuilder;

public class HpAlmArtifactSearchByQueryOperation extends HpAlmAbstractSearchOperation {

	@Override
	protected void performSearch(SearchDefinition searchDefinition, SearchResultVisitor visitor) {
		// The revision field name is resolved once and reused both to build the URL and to convert
		// each page.
		String revisionFieldId = getRevisionFieldApiName(searchDefinition);
		String suppliedQuery = searchDefinition.getAttribute(HpAlmArtifactSearchByQueryDefinition.QUERY);
		HpAlmPagedUrlBuilder urlBuilder = HpAlmPagedUrlBuilder.createSearchBuilder(searchDefinition,
				getType(searchDefinition), revisionFieldId, suppliedQuery);
		try {
			// The pagination strategy wraps the same URL builder, so later pages are requested
			// with the same query.
			client.doGetPaged(urlBuilder.toUrl(), Entities.class, new HpAlmPaginationStrategy(urlBuilder),
					entitiesPageVisitor(visitor, revisionFieldId, searchDefinition));
		} catch (ConnectorException e) {
			// report search failures as a validation error on the query field
			ValidationStatus status = ValidationStatus.builder().create();
			// Only failures inside the paged fetch are translated. Errors from resolving the
			// revision field or building the URL, which happen before the try, propagate
			// unchanged.
			status.addError(e.getMessage(), e, HpAlmArtifactSearchByQueryDefinition.QUERY);
			throw new ValidationException(status);
		}
	}
}
