/*
 * Supports service desk retrieval for an issue: it decides whether the issue carries a customer
 * request, loads that request with its embedded comments, maps the request type id to a type
 * option, and loads the comments page by page. The repository state is read from the provider
 * once, in the constructor, and reused by the request check, which also hands the provider itself
 * to the service desk project test. Each fetch is a REST call through the shared client, keyed by
 * the issue id.
 */
package com.selvovo.connector.atlassian.jira.crud.retrieve;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptions;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.repository.RepositoryState;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.JiraServiceDeskTypeHandling;
import com.selvovo.connector.atlassian.jira.model.JiraRetrieveIssueResponse;
import com.selvovo.connector.atlassian.jira.model.servicedesk.JiraServiceDeskComment;
import com.selvovo.connector.atlassian.jira.model.servicedesk.JiraServiceDeskComments;
import com.selvovo.connector.atlassian.jira.model.servicedesk.JiraServiceDeskRequest;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateKeys;
import com.selvovo.connector.atlassian.jira.search.JiraServiceDeskApiPaginationStrategy;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class JiraServiceDeskArtifactRetriever {
    private final RestClient client;
    private final ArtifactOptionsProvider optionsProvider;
    private final RepositoryStateProvider repositoryStateProvider;
    private final RepositoryState repositoryState;
    
    /**
     * Returns true only when all of these hold: the project is a service desk project, the
     * repository state has a request type field id, the working copy schema contains a field with
     * that identity, and the issue's value for that field is not null. In every other case it
     * returns false.
     */
    boolean isServiceDeskArtifactHavingAssociatedRequest(ValueWithLabel project, ArtifactWorkingCopy workingCopy,
            JiraRetrieveIssueResponse issue) {
        // The state key is checked with hasStateFor before get is called on it, so the filter
        // below only runs when an id is stored.
        if (JiraServiceDeskTypeHandling.isServiceDeskProject(project, repositoryStateProvider)
                && repositoryState.hasStateFor(JiraRepositoryStateKeys.SERVICE_DESK_REQUEST_TYPE_FIELD_ID)) {
            // The stored request type field id is matched against each schema field's identity,
            // and the first match is kept.
            Optional<Field<?>> possibleCustomerRequestTypeField = workingCopy
                    .getSchema()
                    .getFields()
                    .stream()
                    .filter(field -> field.getIdentity().equals(
                            repositoryState.get(JiraRepositoryStateKeys.SERVICE_DESK_REQUEST_TYPE_FIELD_ID)))
                    .findFirst();
            // A service desk issue whose request type field is present but empty, for example an
            // internal issue, still gives false here.
            return possibleCustomerRequestTypeField.isPresent()
                    && issue.getValue(possibleCustomerRequestTypeField.get().getIdentity()) != null;
        }
        return false;
    }

    public JiraServiceDeskArtifactRetriever(RestClient client, ArtifactOptionsProvider optionsProvider,
            RepositoryStateProvider repositoryStateProvider) {
        super();
        this.repositoryStateProvider = repositoryStateProvider;
        // The state is fetched once and kept in a field, while the provider itself is also kept
        // for the project check above.
        this.repositoryState = repositoryStateProvider.get();
        this.client = client;
        this.optionsProvider = optionsProvider;
    }

    /**
     * The issue id fills the {id} segment, and expand=comment asks for the request's comments in
     * the same response; the payload is returned as it comes.
     */
    JiraServiceDeskRequest fetchServiceDeskRequest(JiraRetrieveIssueResponse issue) {
        return client
                .createGet(
                        "/rest/servicedeskapi/request/{id}?expand=comment", issue.getId())
                .execute(JiraServiceDeskRequest.class).getPayload();
    }

    /**
     * Empty when the request has no type id; otherwise the option on the TYPE field whose
     * "request-type-id" property equals that id is returned, and it is created if none exists yet.
     */
    Optional<ValueWithLabel> lookupServiceDeskType(JiraServiceDeskRequest request, ArtifactWorkingCopy workingCopy) {
        if (request.getRequestTypeId() == null) {
            return Optional.empty();
        }
        ArtifactOptions typeOptions = optionsProvider
                .getOptions(workingCopy, workingCopy.getSchema().getFieldChecked(ArtifactFields.TYPE));
        ValueWithLabel serviceDeskType = typeOptions.getOrCreateByProperty("request-type-id",
                Preconditions.checkNotNull(request.getRequestTypeId()));
        return Optional.of(serviceDeskType);
    }
    
    List<JiraServiceDeskComment> fetchServiceDeskCommentsPaged(JiraRetrieveIssueResponse issue) {

        // The base path, with the id filled in, is also handed to the pagination strategy, so
        // every page request is built from the same path.
        String basePath = UriUtil.replacePathSegments(
                "/rest/servicedeskapi/request/{id}/comment",
                issue.getId());
        // Each page's comments are flattened into one list in page order; if no comments come
        // back, the list is empty.
        return client.doGetPaged(basePath, JiraServiceDeskComments.class, new JiraServiceDeskApiPaginationStrategy<>(basePath)).stream()
                .map(r -> r.getComments())
                .flatMap(Collection::stream)
                .collect(Collectors.toList());

    }
}
