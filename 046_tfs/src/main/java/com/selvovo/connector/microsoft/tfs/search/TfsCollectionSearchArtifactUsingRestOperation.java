/*
 * Runs a collection-wide work item search over REST when
 * TfsWorkItemCollectionSearchUsingRestPredicate matches. It builds the collection WIQL statement
 * from the search definition, parses it into a TfsWiqlQuery, and passes it to the inherited
 * executeWiqlSearch, which reports results to the visitor.
 */
package com.selvovo.connector.microsoft.tfs.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.microsoft.tfs.condition.TfsWorkItemCollectionSearchUsingRestPredicate;
import com.selvovo.connector.microsoft.tfs.search.wiql.TfsWiqlParser;
import com.selvovo.connector.microsoft.tfs.search.wiql.TfsWiqlQuery;

@ConditionalOperation(TfsWorkItemCollectionSearchUsingRestPredicate.class)
public class TfsCollectionSearchArtifactUsingRestOperation extends TfsWiqlSearchArtifactUsingRestOperation {

	@Override
	protected void performSearch(SearchDefinition search, SearchArtifactOperation.SearchResultVisitor visitor) {
		String wiql = new TfsWiqlQueries(search).getCollectionSearchWiqlStatement();
		// The statement is parsed before execution so the REST path works from a structured query
		// rather than raw text.
		TfsWiqlQuery query = new TfsWiqlParser(wiql).parse();
		executeWiqlSearch(query, search, visitor);
	}

}
