/*
 * Looks up one entity of the requested type by its number within a repository. performSearch
 * parses the formatted ID and builds a GET path from the type's restApiName property. It then
 * passes the fetched entity to acceptEntity. A not-found result, whether direct or wrapped in a
 * retry exception, gives an empty result instead of an error.
 */
package com.selvovo.connector.github.issues.artifact.search;

import com.google.common.primitives.Longs;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.exceptions.RetryOperationException;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.github.issues.GithubFieldTemplates;
import com.selvovo.connector.github.issues.model.GithubEntity;
import com.selvovo.connector.github.issues.model.GithubIssue;

import javax.inject.Inject;

/**
 * Search within a repository on the basis of formatted ID.
 */
public class GithubFormattedIdSearch extends GithubAbstractSearchOperation {

    @Inject
    private RestClient client;

    @Override
    protected void performSearch(SearchDefinition searchDefinition, SearchResultVisitor visitor) {
        // Longs.tryParse returns null for text that is not a plain decimal long, so an ID such as
        // "#12" yields no results.
        Long number = Longs.tryParse(searchDefinition.getAttributeChecked(ArtifactFields.FORMATTED_ID));
        if (number == null) {
            return;
        }
        ValueWithLabel repository = searchDefinition.getAttributeChecked(GithubFieldTemplates.REPOSITORY);
        ValueWithLabel type = searchDefinition.getAttributeChecked(ArtifactFields.TYPE);
        String restApiName = type.getProperty("restApiName");
        // {#repository} and {restApiName} stay literal in this string, and the restApiName value
        // is passed to createGet separately; for number 42 the path ends in /42.
        String url = "/repos/{#repository}/{restApiName}/" + number;

        RestRequest request = client.createGet(url, restApiName);
        try {
            GithubEntity entity = request.execute(GithubIssue.class).getPayload();
            acceptEntity(entity, repository, type, visitor);
        } catch (ArtifactNotFoundException e) {
            // not found, which means no entity found. Don't add anything.
            return;
        } catch (RetryOperationException e) {// there's a nested exception that is the case for 404!
            // Only a cause whose class is exactly ArtifactNotFoundException counts as not found;
            // any other cause is rethrown.
            if (e.getCause() != null && e.getCause().getClass().equals(ArtifactNotFoundException.class)) {
                return;
            }
            throw e;
        }

    }

}
