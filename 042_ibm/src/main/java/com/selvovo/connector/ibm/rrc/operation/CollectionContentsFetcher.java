/*
 * Collects the formatted identifiers of the artifacts that a selected collection uses. One OSLC
 * query matches the collection by its dcterms identifier and type and selects only the identifier
 * of each uses target. It then pages through the results with a visitor that adds each member's
 * identifier to a shared set, which is filled in place and returned after all pages are read.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.google.common.collect.Sets;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.OslcNamespace;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcQueryResponse;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;
import com.selvovo.connector.ibm.jazz.oslc.search.OslcPaginationStrategy;
import com.selvovo.connector.ibm.jazz.oslc.search.OslcWhereOperator;
import com.selvovo.connector.ibm.rrc.RrcQueryBuilder;
import com.selvovo.connector.ibm.rrc.RrcUrl;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcSearchFields;
import com.selvovo.connector.ibm.rrc.models.RrcCollection;

import java.util.List;
import java.util.Set;

import org.apache.jena.rdf.model.RDFNode;

public class CollectionContentsFetcher {
	private static final String USES_LINK = "uses";
	/**
	 * Nested select term uses{p:identifier}, where p is the prefix the namespace table maps to
	 * dcterms, so each used member's identifier comes back inline.
	 */
	private static final String INNER_USES_MEMBER_IDENTIFIER = String.format("%s{%s:%s}", USES_LINK,
			OslcNamespace.getPrefixes().get("http://purl.org/dc/terms/"), "identifier");
	protected RrcRestClient client;

	public CollectionContentsFetcher(RrcRestClient client) {
		this.client = client;
	}

	public Set<String> getCollectionMemberFormattedIds(SearchDefinition searchDefinition) {
		RrcQueryBuilder queryBuilder = RrcUrl.query(searchDefinition, client)
				.where("http://purl.org/dc/terms/", "identifier", OslcWhereOperator.EQUALS, getCollectionId(searchDefinition))
				.whereType(RrcCollection.getRdfTypeUri())
				.select("http://open-services.net/ns/rm#" + INNER_USES_MEMBER_IDENTIFIER);

		// A hash set, so a member seen on more than one page is kept once; order is not preserved.
		Set<String> memberIds = Sets.newHashSet();
		client.doGetPaged(searchDefinition, queryBuilder.toUrl(), OslcQueryResponse.class,
				new OslcPaginationStrategy(), createUsesMemberIdCollector(memberIds));
		return memberIds;
	}

	private String getCollectionId(SearchDefinition searchDefinition) {
		ValueWithLabel selectedCollection = searchDefinition.getAttributeChecked(RrcSearchFields.SEARCH_COLLECTION);
		// The collection option stores its formatted id as a named property, and that value
		// becomes the identifier matched in the query.
		return selectedCollection.getProperty("RrcCollection.formattedId");
	}

	protected PageVisitor<OslcQueryResponse> createUsesMemberIdCollector(final Set<String> resultIds) {
		return new PageVisitor<OslcQueryResponse>() {
			@Override
			public void acceptResponse(OslcQueryResponse response) {
				for (OslcResource result : response.getOslcResources(RrcCollection.getRdfTypeUri())) {
					List<RDFNode> collectionMembers = result
							.getMultiplePropertyValues("http://open-services.net/ns/rm#" + USES_LINK);

					for (RDFNode member : collectionMembers) {
						// Each uses value is read as a resource and turned into its identifier by
						// the response.
						resultIds.add(response.getIdentifier(member.asResource()));
					}
				}
			}
		};
	}

}
