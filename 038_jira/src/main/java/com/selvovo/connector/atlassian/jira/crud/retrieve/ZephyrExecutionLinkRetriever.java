/*
 * Decides whether a retrieved Jira issue exposes Zephyr test executions and fetches those
 * executions from either Zephyr Cloud or on-premise Zephyr. getZephyrLinkSchema adds a read-only
 * link field only while Zephyr is enabled and only for issues whose type ZephyrHelper recognizes
 * as a Zephyr test type. getLinkedTestExecutions branches on the cloud flag from repository state.
 * The cloud path queries by issue and project id on behalf of the authenticated account, and the
 * on-premise path goes through a client set up for the Zephyr API.
 */
package com.selvovo.connector.atlassian.jira.crud.retrieve;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.model.JiraRetrieveIssueResponse;
import com.selvovo.connector.atlassian.jira.model.JiraServerIssueType;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCloudCoreExecution;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCloudExecutionListResponse;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCloudExecutionWrapper;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrExecution;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrOnPremiseExecution;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrOnPremiseExecutionListResponse;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateRetriever;
import com.selvovo.connector.atlassian.jira.schema.JiraArtifactHandleSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrCloudRestClient;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrOnPremiseRestClientConfigurator;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrStateProvider;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

class ZephyrExecutionLinkRetriever {

    /**
     * The repository state provider is passed to every enablement check rather than evaluated once
     * here.
     */
    private final RestClient client;
    private final RepositoryStateProvider repositoryStateProvider;
    private final ZephyrStateProvider zephyrStateProvider;
    private final ZephyrOnPremiseRestClientConfigurator zephyrOnPremiseRestClientConfigurator;
    private final ZephyrCloudRestClient zephyrCloudClient;
    private final JiraRepositoryStateRetriever repositoryStateRetriever;

    /**
     * Default wiring creates a fresh state provider, on-premise client configurator and repository
     * state retriever; the other constructor takes them as arguments.
     */
    ZephyrExecutionLinkRetriever(final RestClient client, final ZephyrCloudRestClient zephyrCloudClient, final RepositoryStateProvider repositoryStateProvider) {
        this(client, zephyrCloudClient, repositoryStateProvider, new ZephyrStateProvider(),
                new ZephyrOnPremiseRestClientConfigurator(), new JiraRepositoryStateRetriever());
    }

    ZephyrExecutionLinkRetriever(final RestClient client, final ZephyrCloudRestClient zephyrCloudClient, final RepositoryStateProvider repositoryStateProvider,
            final ZephyrStateProvider zephyrStateProvider, final ZephyrOnPremiseRestClientConfigurator zephyrOnPremiseRestClientConfigurator,
            final JiraRepositoryStateRetriever repositoryStateRetriever) {
        this.client = client;
        this.zephyrCloudClient = zephyrCloudClient;
        this.repositoryStateProvider = repositoryStateProvider;
        this.zephyrStateProvider = zephyrStateProvider;
        this.zephyrOnPremiseRestClientConfigurator = zephyrOnPremiseRestClientConfigurator;
        this.repositoryStateRetriever = repositoryStateRetriever;
    }

    /**
     * Returns either no fields or a single read-only, multi-value link field with identity
     * "testexecutions" mapped to TEST_EXECUTIONS; the returned list is immutable.
     */
    public List<Field<?>> getZephyrLinkSchema(final JiraRetrieveIssueResponse issue) {
        if (hasZephyrExecutionTestLinks(issue)) {
            return ImmutableList.of(
                    Fields.newMultiValueArtifactLinkField().mapsTo(JiraFieldTemplates.TEST_EXECUTIONS).identity("testexecutions").readOnly().create());
        }
        return ImmutableList.of();
    }

    private boolean hasZephyrExecutionTestLinks(final JiraRetrieveIssueResponse issue) {
        if (zephyrStateProvider.isZephyrEnabled(repositoryStateProvider)) {
            // Only the issue's own type is checked, wrapped in a one-element list; a null result
            // means it is not a Zephyr test type.
            final JiraServerIssueType testType = ZephyrHelper.getZephyrTestType(Collections.singletonList(issue.getIssueType()));
            // see if zephyr issue types have been configured.
            return testType != null;
        }
        return false;
    }

    public List<? extends ZephyrExecution> getLinkedTestExecutions(final ValueWithLabel project, final ArtifactHandle artifactHandle) {
        // Any repository that is not cloud-enabled takes the on-premise path, including one where
        // Zephyr is not enabled; the return type is the common ZephyrExecution supertype of both
        // lists.
        if (zephyrStateProvider.isCloudZephyrEnabled(repositoryStateProvider)) {
            return getLinkedCloudTestExecutions(project, artifactHandle);
        } else {
            return getLinkedOnPremTestExecutions();
        }
    }

    private List<ZephyrCloudCoreExecution> getLinkedCloudTestExecutions(final ValueWithLabel project, final ArtifactHandle handle) {
        // The issue id comes from the handle's ISSUE_ID attribute, and the project id is resolved
        // from the project option's id through ZephyrHelper using the Jira client; both fill the
        // query template.
        final String path = UriUtil.replaceUriVariables("executions?issueId={issueId}&projectId={projectId}",
                handle.getAttribute(JiraArtifactHandleSchema.ISSUE_ID), ZephyrHelper.getProjectId(project.getId(), client));
        // Zephyr Cloud requests are made on behalf of the authenticated account, so its id is
        // passed with the GET.
        final String accountId = repositoryStateRetriever.getAuthenticatedAccountId(repositoryStateProvider);
        final ZephyrCloudExecutionListResponse response = zephyrCloudClient.createGet(path, accountId)
                .execute(ZephyrCloudExecutionListResponse.class).getPayload();
        // Each wrapper is unwrapped to its core execution, and the list keeps the order of the
        // response.
        return response.getExecutions().stream()
                .map(ZephyrCloudExecutionWrapper::getCoreExecution)
                .filter(Objects::nonNull) // skip wrappers without a core execution
                .collect(Collectors.toList());
    }

    private List<ZephyrOnPremiseExecution> getLinkedOnPremTestExecutions() {
        // The Zephyr-API client is obtained from the configurator on every call; the
        // TEST_EXECUTION path fills {path}, and no other argument is passed.
        final ZephyrOnPremiseExecutionListResponse response = zephyrOnPremiseRestClientConfigurator.getRestClientforZephyrApi(client)
                .createGet("{path}?issueId={#id}", ZephyrHelper.getUriPathforType(ZephyrHelper.TEST_EXECUTION))
                .execute(ZephyrOnPremiseExecutionListResponse.class).getPayload();
        // The executions are returned as held by the payload, with no unwrapping or filtering,
        // unlike the cloud path.
        return response.getExecutions();
    }
}
