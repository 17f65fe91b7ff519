/*
 * Lists non-archived projects as options and adds the service desk id to service desk projects.
 * All projects come from one request, and each option then passes through a decorator. For a
 * service desk project on a licensed repository, the decorator reads a
 * project-id-to-service-desk-id map. That map is local to one listOptions call and filled lazily
 * from the paged service desk endpoint the first time such a project is met, so listings without
 * one never call that endpoint. Options keep the server's order.
 */
package com.selvovo.connector.atlassian.jira.options;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.connector.atlassian.jira.JiraServiceDeskTypeHandling;
import com.selvovo.connector.atlassian.jira.model.JiraProjectResponse;
import com.selvovo.connector.atlassian.jira.model.servicedesk.JiraServiceDesk;
import com.selvovo.connector.atlassian.jira.model.servicedesk.JiraServiceDeskResponse;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateRetriever;
import com.selvovo.connector.atlassian.jira.search.JiraServiceDeskApiPaginationStrategy;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JiraListProjectsOperation extends ListFieldOptionsOperation {

    /**
     * Property key added to decorated project options; its value is the service desk id string
     * taken from the lookup map.
     */
    public static final String SERVICE_DESK_ID_PROPERTY_KEY = "service-desk-id";

    public static final String SERVICE_DESK_PROJECT_TYPE_KEY = "service_desk";

    /**
     * Service Desk API endpoint listing the service desks, fetched page by page.
     */
    @VisibleForTesting
    static final String SERVICE_DESK_URL = "/rest/servicedeskapi/servicedesk";

    private static final Logger LOGGER = LoggerFactory.getLogger(JiraListProjectsOperation.class);

    @Inject
    private RepositoryStateProvider repositoryStateProvider;

    @Inject
    private RestClient client;

    @Blocking
    @Override
    public @Nullable List<ValueWithLabel> listOptions(Field<?> field) {
        JiraProjectResponse[] projects = client.doGet("{#basepath}/project", JiraProjectResponse[].class);
        // Archived projects are dropped before conversion, so they never appear as options.
        List<JiraProjectResponse> availableProjects = Arrays.stream(projects) //
                .filter(project -> !project.isArchived()) //
                .collect(Collectors.toList());
        List<ValueWithLabel> projectOptions = ValueWithLabels.fromObjects(availableProjects);
        // Shared by every decorator call in the stream below; an empty map means the lookup has
        // not yet filled it.
        Map<String, String> projectIdsToServiceDeskIds = new HashMap<>();
        return projectOptions.stream() //
                .map(projectOption -> decorateServiceDeskProjectWithServiceDeskId(projectOption,
                        projectIdsToServiceDeskIds)) //
                .collect(Collectors.toList());
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.none();
    }

    private ValueWithLabel decorateServiceDeskProjectWithServiceDeskId(ValueWithLabel projectOption,
            Map<String, String> projectIdsToServiceDeskIds) {
        // The && keeps the licence check, and its error log, to service desk projects only; each
        // such project logs once when the repository is unlicensed.
        if (JiraServiceDeskTypeHandling.isServiceDeskProjectType(projectOption, repositoryStateProvider)
                && repositoryServiceDeskLicenseExists(projectOption)) {
            // If the lookup finds no service desks the map stays empty, and the lookup runs again
            // for the next service desk project.
            if (projectIdsToServiceDeskIds.isEmpty()) {
                lookupServiceDeskIds(projectIdsToServiceDeskIds);
            }

            String projectId = projectOption.getProperty("project-id");
            String serviceDeskId = projectIdsToServiceDeskIds.get(projectId);
            // A project missing from the map, or mapped to a null or empty id, is returned
            // unchanged.
            if (!Strings.isNullOrEmpty(serviceDeskId)) {
                // A copy with the extra property replaces the original option in the result list.
                return projectOption.copy().property(SERVICE_DESK_ID_PROPERTY_KEY, serviceDeskId).create();
            }
        }
        return projectOption;
    }

    private boolean repositoryServiceDeskLicenseExists(ValueWithLabel projectOption) {
        // The licence is read from repository state on each call, not remembered between projects.
        boolean serviceDeskStatus = new JiraRepositoryStateRetriever().isServiceDeskLicensed(repositoryStateProvider);
        if (!serviceDeskStatus) {
            LOGGER.error("Service Desk project with ID: {}, Label: \"{}\" is not licensed for use.",
                    projectOption.getId(), projectOption.getLabel());
        }
        return serviceDeskStatus;
    }

    private void lookupServiceDeskIds(Map<String, String> projectIdsToServiceDeskIds) {
        // Each page's values are flattened, in page order, into one list of service desks.
        List<JiraServiceDesk> serviceDesks = client
                .doGetPaged(SERVICE_DESK_URL, JiraServiceDeskResponse.class,
                        new JiraServiceDeskApiPaginationStrategy<>(SERVICE_DESK_URL))
                .stream() //
                .map(response -> response.getValues()) //
                .flatMap(Collection::stream) //
                .collect(Collectors.toList());
        serviceDesks.forEach(serviceDesk -> storeServiceDeskIds(serviceDesk, projectIdsToServiceDeskIds));
    }

    private void storeServiceDeskIds(JiraServiceDesk serviceDesk, Map<String, String> projectIdsToServiceDeskIds) {
        if (serviceDesk.getId() == null || serviceDesk.getProjectId() == null) {
            LOGGER.error("Found a null value for service desk: {}", serviceDesk);
        }
        // A later service desk with the same project id overwrites an earlier entry, so the last
        // one read wins.
        projectIdsToServiceDeskIds.put(serviceDesk.getProjectId(), serviceDesk.getId());
    }
}
