/*
 * Turns the request types of a project's service desk into options, adding issue type details to
 * each mapped one. getOptions reads the service desk type mappings repository attribute, parses it
 * into per-project maps of request type name to issue type label, and picks this project's map by
 * the project label. It then fetches every page of request types for the project's service-desk-id
 * property and converts each one with toValueWithLabel, dropping the null results.
 * addIssueTypeProperties resolves the mapped issue type against the issueTypes given to the
 * constructor.
 */
package com.selvovo.connector.atlassian.jira.options;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabelBuilder;
import com.selvovo.connector.atlassian.jira.model.servicedesk.JiraRequestType;
import com.selvovo.connector.atlassian.jira.model.servicedesk.JiraRequestTypeResponse;
import com.selvovo.connector.atlassian.jira.schema.JiraRepositorySchema;
import com.selvovo.connector.atlassian.jira.schema.JiraServiceDeskTypeMappingsParser;
import com.selvovo.connector.atlassian.jira.search.JiraServiceDeskApiPaginationStrategy;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to support retrieval of JSM Request Types and translate into ValueWithLabel objects
 */
public class JiraServiceDeskRequestTypeRetriever {

    /**
     * Prepended to each request type id, so request type 12 becomes option id SD-12.
     */
    private static final String REQUEST_TYPE_ID_PREFIX = "SD-";

    /**
     * Keys of the properties map put on an option whose request type has a resolvable issue type
     * mapping.
     */
    public static final String ISSUE_TYPE_ID_PROPERTY_KEY = "issue-type-id";

    public static final String ISSUE_TYPE_NAME_PROPERTY_KEY = "issue-type-name";

    public static final String REQUEST_TYPE_ID_PROPERTY_KEY = "request-type-id";

    public static final String REQUEST_TYPE_NAME_PROPERTY_KEY = "request-type-name";

    private final static Logger LOGGER = LoggerFactory.getLogger(JiraServiceDeskRequestTypeRetriever.class);

    /**
     * Set once by the constructor; issueTypes is only read, to resolve mapped labels.
     */
    private final RestClient client;

    private final ArtifactRepository repository;

    private final ValueWithLabel project;

    private final List<ValueWithLabel> issueTypes;

    public JiraServiceDeskRequestTypeRetriever(RestClient client, ArtifactRepository repository,
            ValueWithLabel project, List<ValueWithLabel> issueTypes) {
        this.client = client;
        this.repository = repository;
        this.project = project;
        this.issueTypes = issueTypes;
    }

    public List<ValueWithLabel> getOptions() {
        // Confirm whether a mapping from Request Type to Issue Type exists
        String typeMapping = repository.getAttribute(JiraRepositorySchema.SERVICE_DESK_TYPE_MAPPINGS);
        // An absent or empty attribute means no mappings at all; the null check only restates what
        // isNullOrEmpty already excluded.
        Map<String, Map<String, String>> serviceDeskTypeMappings = //
                Strings.isNullOrEmpty(typeMapping) //
                        ? Collections.emptyMap() //
                        : JiraServiceDeskTypeMappingsParser
                                .parseMappingString(Preconditions.checkNotNull(typeMapping));
        // Mappings are keyed by the project label, not its id; a project without an entry gets an
        // empty map, so none of its options get issue type properties.
        Map<String, String> typeMappings = //
                serviceDeskTypeMappings.containsKey(project.getLabel()) //
                        ? serviceDeskTypeMappings.get(project.getLabel()) //
                        : Collections.emptyMap();

        if (!serviceDeskTypeMappings.containsKey(project.getLabel())) {
            LOGGER.debug("No Service Desk type mappings were found for project {}", project.getLabel());
        }

        // Get the List of Request Types
        String serviceDeskId = project.getProperty("service-desk-id");
        String basePath = "/rest/servicedeskapi/servicedesk/" + serviceDeskId + "/requesttype";

        // Each page wraps a values list; the lists are flattened in page order and converted.
        // Request types lacking an id or name convert to null and are filtered out.
        return client //
                .doGetPaged(basePath, JiraRequestTypeResponse.class,
                        new JiraServiceDeskApiPaginationStrategy<>(basePath)) //
                .stream() //
                // Unpack the "values" wrapper
                .map((response) -> response.getValues()) //
                // Convert from stream of lists to single list
                .flatMap(Collection::stream) //
                // Convert from Jira model to ValueWithLabel
                .map((requestType) -> toValueWithLabel(requestType, typeMappings)) //
                .filter(Objects::nonNull).collect(Collectors.toList());
    }

    @VisibleForTesting
    @Nullable
    ValueWithLabel toValueWithLabel(JiraRequestType requestType, Map<String, String> typeMappings) {
        // Such entries are logged and skipped instead of failing the whole listing.
        if (requestType.getId() == null || requestType.getName() == null) {
            LOGGER.error("Found a null value for request type: {}", requestType);
            return null;
        }
        ValueWithLabelBuilder builder = ValueWithLabel.builder();
        builder.id(REQUEST_TYPE_ID_PREFIX + requestType.getId());
        // For example, a request type named Get help gets the label Get help (Service Desk).
        builder.label(requestType.getName() + " (Service Desk)");

        addIssueTypeProperties(builder, requestType, typeMappings);
        return builder.create();
    }

    private void addIssueTypeProperties(ValueWithLabelBuilder builder, JiraRequestType requestType,
            Map<String, String> typeMappings) {
        // If there is no mapping for this Request Type, skip adding the Issue Type info
        if (!typeMappings.containsKey(requestType.getName())) {
            LOGGER.debug("No Service Desk type mapping was found for request type {}", requestType.getName());
            return;
        }

        // The mapping key must match the request type name exactly, while the issue type label
        // below is matched ignoring case.
        String issueTypeLabel = typeMappings.get(requestType.getName());
        Optional<ValueWithLabel> possibleIssueType = //
                issueTypes //
                        .stream() //
                        .filter((issueType) -> issueType.getLabel().equalsIgnoreCase(issueTypeLabel)) //
                        // Return the "first" match to avoid any exception if there somehow
                        // are multiple Issue Type names that differ only in case.
                        .findFirst();

        if (possibleIssueType.isPresent()) {
            ValueWithLabel issueType = possibleIssueType.get();
            Map<String, String> properties = new HashMap<>();
            properties.put(ISSUE_TYPE_ID_PROPERTY_KEY, issueType.getId());
            properties.put(ISSUE_TYPE_NAME_PROPERTY_KEY, issueType.getLabel());
            properties.put(REQUEST_TYPE_ID_PROPERTY_KEY, requestType.getId());
            properties.put(REQUEST_TYPE_NAME_PROPERTY_KEY, requestType.getName());
            builder.properties(properties);
        } else {
            // An unresolvable mapped issue type throws here; since this runs inside the stream in
            // getOptions, it aborts the whole listing, not just this option.
            throw new IllegalStateException(
                    MessageFormat
                            .format("Issue type {0} mapped to request type {1} was not found. Please confirm this value is correct in the Service Desk Type Mappings in the Repository Connection settings.",
                                    issueTypeLabel, requestType.getName()));
        }
    }
}
