/*
 * Lists the versions of one Jira project as partial artifacts when the requested artifact is a
 * version. The project attribute's id is put into the version endpoint path, and the paged GET
 * results flow through the generic non-standard page visitor tagged with the VERSION descriptor.
 * Each version is built on a builder that holds revision, name and formatted id fields.
 */
package com.selvovo.connector.atlassian.jira.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.condition.JiraIsVersionArtifact;
import com.selvovo.connector.atlassian.jira.model.JiraVersionResponse;
import com.selvovo.connector.atlassian.jira.schema.JiraVersionFields;

import javax.inject.Inject;

@ConditionalOperation(JiraIsVersionArtifact.class)
public class JiraVersionProjectSearchOperation extends SearchArtifactOperation {

    @Inject
    private RestClient client;

    @Inject
    private Conversions conversions;

    @Override
    protected void performSearch(SearchDefinition searchDefinition, SearchResultVisitor visitor) {

        // The builder factory is passed as a method reference, so the visitor can create builders
        // itself instead of receiving a single one.
        PageVisitor<JiraVersionResponse> pageVisitor = new JiraNonStandardSearchPageVisitor<>(
                this::newStandardPartialArtifactBuilder, conversions, visitor,
                JiraHandleStrategy.ApiDescriptor.VERSION);

        String projectKey = searchDefinition.getAttributeChecked(ArtifactFields.PROJECT).getId();

        // Path-segment substitution: project id 10000 gives /project/10000/version.
        String searchUrl = UriUtil.replacePathSegments("/project/{projectKey}/version", projectKey);

        // Unlike the standard issue search, this uses the latest REST API path directly rather
        // than the {#basepath} placeholder.
        String url = "/rest/api/latest" + searchUrl;

        // The same url is given to the pagination strategy so it can derive the following pages.
        client.doGetPaged(url, JiraVersionResponse.class, new JiraNonStandardArtifactPaginationStrategy(url),
                pageVisitor);
    }

    private PartialArtifactBuilder newStandardPartialArtifactBuilder() {
        return partialArtifactBuilder(JiraVersionFields.REVISION, JiraVersionFields.NAME,
                JiraVersionFields.FORMATTED_ID);
    }
}
