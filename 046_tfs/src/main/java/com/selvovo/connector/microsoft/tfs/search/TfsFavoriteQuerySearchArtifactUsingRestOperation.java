/*
 * Runs a favorite query search over REST when TfsFavoriteQuerySearchAvailableUsingRestPredicate
 * matches. It fetches the stored query named by the favorite query field, takes its WIQL text,
 * parses it, and sends it through the inherited executeWiqlSearch, which is the same execution
 * path the collection search uses.
 */
package com.selvovo.connector.microsoft.tfs.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.condition.TfsFavoriteQuerySearchAvailableUsingRestPredicate;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsQueryOrFolder;
import com.selvovo.connector.microsoft.tfs.search.wiql.TfsWiqlParser;
import com.selvovo.connector.microsoft.tfs.search.wiql.TfsWiqlQuery;

@ConditionalOperation(TfsFavoriteQuerySearchAvailableUsingRestPredicate.class)
public class TfsFavoriteQuerySearchArtifactUsingRestOperation extends TfsWiqlSearchArtifactUsingRestOperation {

    @Override
    protected void performSearch(SearchDefinition search, SearchArtifactOperation.SearchResultVisitor visitor) {
        String wiql = getQueryWiql(search);
        TfsWiqlQuery query = new TfsWiqlParser(wiql).parse();
        executeWiqlSearch(query, search, visitor);
    }

    private String getQueryWiql(SearchDefinition search) {
        String baseProjectApiUrl = getBaseProjectApiUrl(search);
        // The field holds the query ID that the options listing offered as the option value.
        ValueWithLabel favoriteQuery = search.getAttributeChecked(TfsSearchFields.FAVORITE_QUERY);
        // The base project URL is inserted unencoded, while the query ID fills the last path
        // segment; $expand=minimal keeps the response small but still includes the WIQL.
        String url = UriUtil.replaceUriVariables("{0:unencoded}/wit/queries/{1}?$expand=minimal", baseProjectApiUrl,
                favoriteQuery.getId());
        // restClient is inherited from the base search operation, and only the WIQL text is kept
        // from the response.
        return restClient.doGet(url, TfsQueryOrFolder.class).getWiql();
    }

}
