/*
 * Turns one Jira issue into an Artifact for handles that satisfy the standard-artifact condition.
 * retrieveArtifact checks the handle's issue id and fetches the issue with edit metadata, schema
 * and field names expanded. It rejects archived issues and builds the field list from the issue,
 * Zephyr links, XRay on-prem relationships and XRay cloud fields. It then fills a working copy
 * through one converter: project first, then type, ids and revision, then optional fields gated by
 * the field profile. All REST traffic goes through the injected client, and repository-wide flags
 * and link types come from the repository state provider.
 */
package com.selvovo.connector.atlassian.jira.crud.retrieve;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.ArtifactOptions;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.artifact.ArtifactFieldProfile;
import com.selvovo.artifacts.spi.artifact.RetrieveArtifactOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.testmanagement.TestManagementFields;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.JiraServiceDeskTypeHandling;
import com.selvovo.connector.atlassian.jira.condition.JiraIsStandardArtifact;
import com.selvovo.connector.atlassian.jira.convert.JiraIssueToArtifactFieldConverter;
import com.selvovo.connector.atlassian.jira.crud.suspender.JiraSuspender;
import com.selvovo.connector.atlassian.jira.model.JiraIssueLinkType;
import com.selvovo.connector.atlassian.jira.model.JiraR4JChildRequirement;
import com.selvovo.connector.atlassian.jira.model.JiraR4JChildRequirementsResponse;
import com.selvovo.connector.atlassian.jira.model.JiraR4JParentEntity;
import com.selvovo.connector.atlassian.jira.model.JiraR4JParentEntityResponse;
import com.selvovo.connector.atlassian.jira.model.JiraRemoteLink;
import com.selvovo.connector.atlassian.jira.model.JiraRetrieveIssueResponse;
import com.selvovo.connector.atlassian.jira.model.JiraServerIssueType;
import com.selvovo.connector.atlassian.jira.model.JiraSprint;
import com.selvovo.connector.atlassian.jira.model.JiraUser;
import com.selvovo.connector.atlassian.jira.model.JiraWatchers;
import com.selvovo.connector.atlassian.jira.model.servicedesk.JiraServiceDeskComment;
import com.selvovo.connector.atlassian.jira.model.servicedesk.JiraServiceDeskComments;
import com.selvovo.connector.atlassian.jira.model.servicedesk.JiraServiceDeskRequest;
import com.selvovo.connector.atlassian.jira.model.transform.JiraSchemaBuilder;
import com.selvovo.connector.atlassian.jira.model.xray.JiraXRayTestExecutionAssociatedWithTestResponse;
import com.selvovo.connector.atlassian.jira.model.xray.JiraXRayTestStep;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateKeys;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateRetriever;
import com.selvovo.connector.atlassian.jira.schema.JiraArtifactHandleSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraXRayFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.transform.JiraConverterContext;
import com.selvovo.connector.atlassian.jira.xray.XRayCloudFieldTemplates;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrCloudRestClient;

import java.text.MessageFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The annotation ties this operation to the JiraIsStandardArtifact condition class.
 */
@ConditionalOperation(JiraIsStandardArtifact.class)
public class JiraStandardArtifactRetrieveArtifactOperation extends RetrieveArtifactOperation {

    /**
     * Passed to the field converter and used to read the issue id back out of the handle when the
     * revision is looked up by search.
     */
    @Inject
    private Conversions conversions;

    /**
     * Source of cached repository facts such as issue link types and the XRay on-prem and cloud
     * flags, and handed to most helper retrievers.
     */
    @Inject
    private RepositoryStateProvider repositoryStateProvider;

    /**
     * Every REST call made here, directly or through helper retrievers, goes through this client.
     */
    @Inject
    private RestClient client;

    /**
     * Resolves the project option for the issue and the type options scoped to that project.
     */
    @Inject
    private ArtifactOptionsProvider optionsProvider;

    /**
     * Decides which optional fields are fetched; each gated block below costs extra REST calls
     * only when its field is requested.
     */
    @Inject
    private ArtifactFieldProfile fieldProfile;

    /**
     * Only handed on to the Zephyr cloud client and the worklog fetcher.
     */
    @Inject
    private ArtifactRepository repository;

    /**
     * Only handed on to the XRay cloud item retriever.
     */
    @Inject
    private AuthenticationStateProvider authProvider;

    private static final Logger LOGGER = LoggerFactory.getLogger(JiraStandardArtifactRetrieveArtifactOperation.class);

    /**
     * The order matters: the project value converted first feeds the type lookup, test executions
     * and child requirements, and convertRemainingFields runs only after every explicit
     * conversion.
     */
    @Override
    public Artifact retrieveArtifact(ArtifactHandle handle) {
        // The handle's issue id is validated before any REST call, so a malformed handle fails
        // without touching the server.
        final JiraHandleStrategy strategy = new JiraHandleStrategy();
        strategy.getStandardJiraIssueIdValidator().validateLinkedIssueId(
                handle.getAttribute(JiraArtifactHandleSchema.ISSUE_ID));
        // The issue endpoint is requested with editmeta, schema and names expanded; the names are
        // later fed to the schema builder.
        JiraRetrieveIssueResponse issue = fetchIssue();
        // An archived issue ends retrieval here with ArtifactNotFoundException, before any schema
        // work.
        handleArchivedIssue(issue);

        LOGGER.debug("Retrieved issue {}", issue.getId());

        // The same Zephyr retriever instance contributes schema fields in createSchema and later
        // supplies the TEST_EXECUTIONS value.
        ZephyrExecutionLinkRetriever executionRetriever = new ZephyrExecutionLinkRetriever(client,
                new ZephyrCloudRestClient(client, repository), repositoryStateProvider);
        // This retriever likewise adds XRay relationship fields to the schema and later supplies
        // TEST_EXECUTIONS_ASSOCIATED_WITH_TEST.
        JiraXRayOnPremTestRelationshipRetriever jiraXRayOnPremRelationshipRetriever = new JiraXRayOnPremTestRelationshipRetriever(
                client, repositoryStateProvider);

        // getProject resolves the project option from the issue's project key, so the schema is
        // built for that project.
        final List<Field<?>> fields = createSchema(issue, executionRetriever, jiraXRayOnPremRelationshipRetriever,
                getProject(issue));

        ArtifactWorkingCopy workingCopy = newArtifactWorkingCopy(fields);

        JiraIssueToArtifactFieldConverter converter = new JiraIssueToArtifactFieldConverter(this.conversions, issue,
                workingCopy, fieldProfile);

        // The converted project is kept because type conversion, test executions and child
        // requirements all need it.
        final ValueWithLabel project = converter.convertFieldChecked(ArtifactFields.PROJECT);
        // Sets TYPE either from a service desk request type or from the plain issue type, and may
        // replace the comments.
        convertTypeAsWellAsServiceDeskComments(workingCopy, converter, project, issue);

        // getIdFromIssue and getKeyFromIssue throw ConnectorException when the issue lacks an id
        // or key, aborting the whole retrieval.
        converter.convertFieldChecked(JiraFieldTemplates.ISSUE_ID, getIdFromIssue(issue));
        converter.convertFieldChecked(JiraFieldTemplates.API_ID, JiraHandleStrategy.ApiDescriptor.JIRA);
        converter.convertFieldChecked(ArtifactFields.FORMATTED_ID, getKeyFromIssue(issue));
        // getProjectIdFromIssue yields an empty string, not an exception, when the issue carries
        // no project.
        converter.convertField(JiraFieldTemplates.PROJECT_ID, getProjectIdFromIssue(issue));

        converter.convertField(ArtifactFields.LOCATION, issue);
        // The revision is computed eagerly, which may involve a search call, and the lambda only
        // hands back the stored value.
        final String lastUpdated = getRevision(handle, issue, new JiraRepositoryStateRetriever());
        converter.convertWithSuppliedValue(ArtifactFields.REVISION, () -> lastUpdated);
        // Test executions are looked up from the project and handle, through the Zephyr retriever
        // created above.
        converter.convertWithSuppliedValue(JiraFieldTemplates.TEST_EXECUTIONS,
                () -> executionRetriever.getLinkedTestExecutions(project, handle));

        // Watchers, web links and worklogs each need their own request, so each is fetched only
        // when the profile asks for it.
        if (fieldProfile.shouldRetrieve(JiraFieldTemplates.WATCHERS)) {
            converter.convertWithSuppliedValue(JiraFieldTemplates.WATCHERS, this::fetchWatchers);
        }

        if (fieldProfile.shouldRetrieve(JiraFieldTemplates.WEB_LINKS)) {
            converter.convertWithSuppliedValue(JiraFieldTemplates.WEB_LINKS, this::fetchWebLinks);
        }
        if (fieldProfile.shouldRetrieve(ArtifactFields.WORKLOGS)) {
            converter.convertWithSuppliedValue(ArtifactFields.WORKLOGS,
                    () -> new JiraWorklogFetcher(client, repository).getWorklogs(issue));
        }
        // Child requirements come from the R4J plugin endpoint and need the project id resolved
        // above.
        if (fieldProfile.shouldRetrieve(JiraFieldTemplates.CHILD_REQUIREMENTS)) {
            converter.convertWithSuppliedValue(JiraFieldTemplates.CHILD_REQUIREMENTS,
                    () -> fetchChildRequirements(project, issue));
        }

        // Parent paths are fetched once and handed to both fields; both conversions run even when
        // only one of the two fields is requested.
        if (fieldProfile.shouldRetrieve(JiraFieldTemplates.PARENT_REQUIREMENTS)
                || fieldProfile.shouldRetrieve(JiraFieldTemplates.PARENT_FOLDERS)) {
            final List<JiraR4JParentEntity> parentPaths = fetchParentPaths(issue);
            converter.convertWithSuppliedValue(JiraFieldTemplates.PARENT_REQUIREMENTS, () -> parentPaths);
            converter.convertWithSuppliedValue(JiraFieldTemplates.PARENT_FOLDERS, () -> parentPaths);
        }

        // Test steps are read from the on-prem endpoint only when the repository has XRay on-prem
        // enabled.
        if (isXRayOnPrem() && fieldProfile.shouldRetrieve(TestManagementFields.TEST_STEPS)) {
            JiraXRayTestStepsRetriever jiraXRayTestStepsRetriever = new JiraXRayTestStepsRetriever(client);
            final List<JiraXRayTestStep> jiraXRayTestStepsResponse = jiraXRayTestStepsRetriever.fetchXRayTestSteps(
                    issue);
            converter.convertWithSuppliedValue(TestManagementFields.TEST_STEPS, () -> jiraXRayTestStepsResponse);
        }
        // Unlike test steps, this block checks only the field profile, not the on-prem flag.
        if (fieldProfile.shouldRetrieve(JiraXRayFieldTemplates.TEST_EXECUTIONS_ASSOCIATED_WITH_TEST)) {
            List<JiraXRayTestExecutionAssociatedWithTestResponse> response = jiraXRayOnPremRelationshipRetriever.getTestExecutionsAssociatedWithTest(
                    issue);
            converter.convertWithSuppliedValue(JiraXRayFieldTemplates.TEST_EXECUTIONS_ASSOCIATED_WITH_TEST,
                    () -> response);

        }
        // At most one XRay cloud category is converted; see retrieveAndConvertXRayCloudItems for
        // the precedence.
        if (new XRayCloudSchemaRetriever(repositoryStateProvider).isXRayCloudIssue(issue)) {
            retrieveAndConvertXRayCloudItems(issue, converter, new XRayCloudItemRetriever(client, authProvider));
        }

        // The sprint is fetched once here, and only when at least one of the two sprint fields is
        // requested.
        if (needSprintConversion()) {
            convertSprint(converter, issue, workingCopy);
        }
        // Runs last so that the explicit conversions above are all done first.
        converter.convertRemainingFields();
        return workingCopy.toArtifact();
    }

    /**
     * Converts the artifact type, using the service desk request type when the issue has an associated service desk
     * request of a service desk type; in that case the service desk comments are converted as well.
     */
    private void convertTypeAsWellAsServiceDeskComments(ArtifactWorkingCopy workingCopy,
            JiraIssueToArtifactFieldConverter converter, ValueWithLabel project, JiraRetrieveIssueResponse issue) {

        // One retriever instance serves the request lookup, the type lookup and any paged comment
        // fetch.
        JiraServiceDeskArtifactRetriever serviceDeskArtifactRetriever = new JiraServiceDeskArtifactRetriever(client,
                optionsProvider, repositoryStateProvider);
        // Read before the service desk check, so an issue without a type throws even when the
        // service desk type would have been used.
        JiraServerIssueType issueType = getTypeFromIssue(issue);

        // Both a service desk artifact with an associated request and a request type recognised as
        // a service desk type are needed; otherwise control falls through to the plain issue type.
        if (serviceDeskArtifactRetriever.isServiceDeskArtifactHavingAssociatedRequest(project, workingCopy, issue)) {
            JiraServiceDeskRequest request = serviceDeskArtifactRetriever.fetchServiceDeskRequest(issue);
            Optional<ValueWithLabel> requestType = serviceDeskArtifactRetriever.lookupServiceDeskType(request,
                    workingCopy);
            if (requestType.isPresent()) {
                if (JiraServiceDeskTypeHandling.isServiceDeskType(requestType.get(), repositoryStateProvider)) {
                    // base the type on the specific service desk request type rather than the generic issue type
                    workingCopy.setAttribute(ArtifactFields.TYPE, requestType.get());
                    convertServiceDeskComments(workingCopy, issue, request, serviceDeskArtifactRetriever, converter);
                    // Returning here skips the generic TYPE conversion, which would otherwise
                    // overwrite the request type.
                    return;
                }
            }
        }
        converter.convertFieldChecked(ArtifactFields.TYPE, issueType);
    }

    /**
     * Runs only on the service desk path and replaces any comments already on the working copy
     * with the request's comments.
     */
    private void convertServiceDeskComments(ArtifactWorkingCopy workingCopy, JiraRetrieveIssueResponse issue,
            JiraServiceDeskRequest request, JiraServiceDeskArtifactRetriever artifactHelper,
            JiraIssueToArtifactFieldConverter converter) {
        if (fieldProfile.shouldRetrieve(ArtifactFields.COMMENTS)) {
            // Cleared first so the supplied service desk comments replace, rather than sit beside,
            // comments set earlier.
            workingCopy.clearAttribute(ArtifactFields.COMMENTS);
            JiraServiceDeskComments comments = request.getComments();
            // Embedded comments are used only when present and marked as the last page; for
            // example a non-null page with isLastPage false triggers a full paged fetch.
            List<JiraServiceDeskComment> commentsList = ((comments != null) && (comments.getIsLastPage()))
                    ? comments.getComments()
                    : artifactHelper.fetchServiceDeskCommentsPaged(issue);
            converter.convertWithSuppliedValue(ArtifactFields.COMMENTS, () -> commentsList);
        }
    }

    /**
     * Fails fast with ConnectorException rather than letting a null id reach the converter.
     */
    @VisibleForTesting
    String getIdFromIssue(JiraRetrieveIssueResponse issue) {
        String id = issue.getId();
        if (id == null) {
            throw new ConnectorException("No id could be found in issue.");
        }
        return id;
    }

    /**
     * Same fail-fast rule as for the id, applied to the issue key used as FORMATTED_ID.
     */
    @VisibleForTesting
    String getKeyFromIssue(JiraRetrieveIssueResponse issue) {
        String key = issue.getKey();

        if (key == null) {
            throw new ConnectorException("No key could be found in issue.");
        }
        return key;
    }

    /**
     * A missing issue type is fatal here even though the service desk path may replace the type
     * later.
     */
    @VisibleForTesting
    JiraServerIssueType getTypeFromIssue(JiraRetrieveIssueResponse issue) {
        JiraServerIssueType issueType = issue.getIssueType();

        if (issueType == null) {
            throw new ConnectorException("No issue type available.");
        }
        return issueType;
    }

    /**
     * Returns the updated date of the issue, or throws a {@link ConnectorException} if no revision can be found.
     *
     * @param handle
     *            the relevant artifact handle.
     * @param issue
     *            the supplied issue response
     * @param repositoryStateRetriever
     *            used to determine whether the repository is a standard cloud instance
     * @return the revision value for the given issue
     */
    @VisibleForTesting
    public String getRevision(ArtifactHandle handle, JiraRetrieveIssueResponse issue,
            JiraRepositoryStateRetriever repositoryStateRetriever) {
        // Read up front because it serves both the standard cloud branch and the final fallback.
        final Object updatedDateFromRetrieve = issue.getValue("updated");
        // in standard cloud environments we always want to pull the revision from the retrieved issue.
        if (repositoryStateRetriever.isStandardCloud(repositoryStateProvider)) {
            // String.valueOf turns a missing updated value into the text null rather than
            // throwing.
            return String.valueOf(updatedDateFromRetrieve);
        }

        // Outside standard cloud, the search-based date takes priority over the value in the
        // retrieved issue.
        final String updatedDateFromSearch = fetchUpdatedDateFromSearch(handle);
        // Null and empty results both fall through to the retrieved value.
        if (!Strings.isNullOrEmpty(updatedDateFromSearch)) {
            return Preconditions.checkNotNull(updatedDateFromSearch);
        }

        // The fallback is logged because the two sources may disagree.
        if (updatedDateFromRetrieve != null) {
            LOGGER.warn(
                    "Populating the revision field with retrieved artifact's revision. This may differ from the revision calulated from search for artifact {}",
                    handle.getDisplayString());
            return String.valueOf(updatedDateFromRetrieve);
        }

        // Reached only when search gave nothing usable and the issue has no updated value.
        throw new ConnectorException(
                MessageFormat.format("Could not find a value for revision for artifact {0}.", handle.getDisplayString()));

    }

    /**
     * Builder fields come first, then Zephyr, XRay on-prem and XRay cloud fields are appended to
     * the same list, which must therefore be mutable.
     */
    private List<Field<?>> createSchema(JiraRetrieveIssueResponse issue,
            ZephyrExecutionLinkRetriever zephyrLinkRetriever,
            JiraXRayOnPremTestRelationshipRetriever jiraXRayTestRelationshipRetriever, ValueWithLabel project) {
        List<JiraIssueLinkType> linkTypes = fetchLinkTypes();
        JiraSchemaBuilder schemaBuilder = createSchemaBuilder(issue, project);
        schemaBuilder.createExistingIssueFields(issue, linkTypes);
        List<Field<?>> fields = schemaBuilder.getFields();
        fields.addAll(zephyrLinkRetriever.getZephyrLinkSchema(issue));
        fields.addAll(jiraXRayTestRelationshipRetriever.getXRayTestRelationships(issue));
        // getProjectField searches the fields gathered so far, and getTypes resolves the project
        // again to scope the type options.
        fields.addAll(new XRayCloudSchemaRetriever(repositoryStateProvider).getXRayCloudFields(issue, getTypes(issue),
                getProjectField(fields)));
        return fields;
    }

    private List<JiraIssueLinkType> fetchLinkTypes() {
        // Link types come from repository state rather than a fresh request.
        return repositoryStateProvider.get().get(JiraRepositoryStateKeys.ISSUE_LINK_TYPES);
    }

    private JiraSchemaBuilder createSchemaBuilder(JiraRetrieveIssueResponse issue, ValueWithLabel project) {
        // The context carries the issue type, the resolved project and the field names from the
        // names expansion; one argument is passed as null.
        JiraConverterContext context = new JiraConverterContext(repositoryStateProvider,
                JiraSchemaBuilder.JiraSchemaType.ARTIFACT_SCHEMA, null, issue.getIssueType(), project,
                issue.getNames());
        return new JiraSchemaBuilder(context, repositoryStateProvider);
    }

    /**
     * Fetches the true updated date as seen from the JIRA server.
     *
     * @param handle
     *            the relevant artifact handle.
     * @return the revision value for the given artifact, or <code>null</code> if the update date cannot be found.
     */
    @VisibleForTesting
    public @Nullable String fetchUpdatedDateFromSearch(ArtifactHandle handle) {
        // The issue id is read back from the handle through the conversions, not taken from the
        // fetched issue.
        final String issueId = getIssueIdFromConversion(conversions, handle);
        // A null id fails with NullPointerException; otherwise the standard-artifact suspender is
        // given the client and id and its result is returned.
        return JiraSuspender.forStandardArtifact(repositoryStateProvider).suspendUntilUpdatedDateIsPresent(client,
                Preconditions.checkNotNull(issueId));
    }

    @VisibleForTesting
    public @Nullable String getIssueIdFromConversion(Conversions conversion, ArtifactHandle handle) {
        // Converts the handle's ISSUE_ID attribute to a String through the conversion service.
        return conversion.forEntity(handle).convertValueOf(JiraFieldTemplates.ISSUE_ID).to(String.class);
    }

    private JiraRetrieveIssueResponse fetchIssue() {

        return client.doGet(
                "{#basepath}/issue/{#id}?expand=editmeta,schema,names", JiraRetrieveIssueResponse.class);
    }

    @VisibleForTesting
    void handleArchivedIssue(JiraRetrieveIssueResponse issue) {
        // Any non-null archiveddate value counts as archived.
        if (issue.getValue("archiveddate") != null) {
            throw new ArtifactNotFoundException("Issue " + issue.getKey() + " with ID " + issue.getId()
                    + " has been archived.");
        }
    }

    private List<JiraUser> fetchWatchers() {
        return client.doGet("{#basepath}/issue/{#id}/watchers", JiraWatchers.class).getWatchers();
    }

    private List<JiraRemoteLink> fetchWebLinks() {
        // The remotelink endpoint returns a JSON array, read as an array of links.
        JiraRemoteLink[] webLinks = client.doGet("{#basepath}/issue/{#id}/remotelink", JiraRemoteLink[].class);
        // sort by id to ensure consistent ordering
        List<JiraRemoteLink> links = ImmutableList.copyOf(webLinks);
        // Sorts by id compared as Integer, so ids 9 and 10 come out as 9 then 10, and the result
        // is an immutable list.
        return new Ordering<JiraRemoteLink>() {
            @Override
            public int compare(@Nullable JiraRemoteLink left, @Nullable JiraRemoteLink right) {
                // A null element fails with NullPointerException instead of being sorted.
                Integer leftId = Integer.valueOf(Preconditions.checkNotNull(left).getId());
                Integer rightId = Integer.valueOf(Preconditions.checkNotNull(right).getId());
                return leftId.compareTo(rightId);
            }
        }.immutableSortedCopy(links);
    }

    private List<JiraR4JChildRequirement> fetchChildRequirements(ValueWithLabel project,
            JiraRetrieveIssueResponse issue) {

        // The R4J child-requirement endpoint takes the project id and the issue key as path
        // values.
        JiraR4JChildRequirementsResponse r4jChildRequirementsResponse = client
                .createGet("/rest/com.easesolutions.jira.plugins.requirements/1.0/child-req/{projectId}/{issueId}",
                        new Object[] { project.getId(), issue.getKey() })
                .execute(JiraR4JChildRequirementsResponse.class).getPayload();
        return r4jChildRequirementsResponse.getChildRequirements();

    }

    private List<JiraR4JParentEntity> fetchParentPaths(JiraRetrieveIssueResponse issue) {
        // The query is an encoded JQL key = issueKey search, so at most the matching issue's entry
        // is expected.
        JiraR4JParentEntityResponse parentData = client
                .createGet(
                        "/rest/com.easesolutions.jira.plugins.requirements/2.0/issues/search?jql=key%20%3D%20{issueKey}",
                        new Object[] { issue.getKey() })
                .execute(JiraR4JParentEntityResponse.class).getPayload();

        List<JiraR4JParentEntityResponse.JiraR4JParentEntityData> parentPathsData = parentData.getParentPathsData();

        // Only the first entry's parent paths are used; an empty result yields an empty immutable
        // list.
        return parentPathsData.isEmpty() ? ImmutableList.of() : parentPathsData.get(0).getParentPaths();
    }

    private ValueWithLabel getProject(JiraRetrieveIssueResponse issue) {
        // Looks up the project field's options in a fresh schema scope and gets or creates the
        // option whose id is the issue's project key.
        return optionsProvider.getOptions(newArtifactSchemaScope(),
                newArtifactSchemaScope().getSchema().getFieldChecked(ArtifactFields.PROJECT))
                .getOrCreateById(getProjectKeyFromIssue(issue));
    }

    /**
     * Returns the project id of an issue.
     *
     * @param issue
     *            the supplied issue to pull information from.
     */
    private String getProjectIdFromIssue(JiraRetrieveIssueResponse issue) {
        return getProjectProperty(issue, "id");
    }

    private String getProjectKeyFromIssue(JiraRetrieveIssueResponse issue) {
        return getProjectProperty(issue, "key");
    }

    /**
     * The project value is expected to be a map decoded from JSON; for example a project map with
     * key ABC and property key gives ABC.
     */
    private String getProjectProperty(JiraRetrieveIssueResponse issue, String property) {
        Object project = issue.getValue("project");
        if (project != null) {
            return ((LinkedHashMap<?, ?>) project).get(property).toString();
        } else {
            // A missing project is logged and yields an empty string, so callers continue rather
            // than fail.
            LOGGER.warn("Could not find project '{}' for issue '{}'", property, issue.getId());
            return "";
        }
    }

    private ArtifactOptions getTypes(JiraRetrieveIssueResponse issue) {
        // The scope has the issue's project set so the TYPE options returned belong to that
        // project.
        final ArtifactSchemaScope scope = newArtifactSchemaScope().setAttribute(ArtifactFields.PROJECT,
                getProject(issue));
        return optionsProvider.getOptions(scope, scope.getSchema().getFieldChecked(ArtifactFields.TYPE));
    }

    private Optional<Field<?>> getProjectField(List<Field<?>> fields) {
        // Returns an empty Optional when no field uses the PROJECT template.
        return fields.stream().filter(field -> ArtifactFields.PROJECT.equals(field.getFieldTemplate())).findAny();
    }

    private void retrieveAndConvertXRayCloudItems(JiraRetrieveIssueResponse issue,
            JiraIssueToArtifactFieldConverter converter, XRayCloudItemRetriever xrayCloudRetriever) {
        // The checks run in order test, precondition, test plan, test set, and the first match
        // wins; a profile asking for TEST_STEPS and PRECONDITION_TYPE with XRay cloud enabled
        // converts only the test part.
        if (shouldRetrieveXRayCloudTest()) {
            xrayCloudRetriever.getConvertXRayCloudTest(issue, converter);
        } else if (shouldRetrieveXRayCloudPrecondition()) {
            xrayCloudRetriever.getConvertXRayPrecondition(issue, converter);
        } else if (shouldRetrieveXRayCloudTestPlan()) {
            xrayCloudRetriever.getConvertXRayTestPlan(issue, converter);
        } else if (shouldRetrieveXRayCloudTestSet()) {
            xrayCloudRetriever.getConvertXRayTestSet(issue, converter);
        }
    }

    private boolean shouldRetrieveXRayCloudTest() {
        // Only this check also tests the XRay cloud flag; the other three rely on the caller's
        // isXRayCloudIssue check alone.
        return isXRayCloud()
                && (fieldProfile.shouldRetrieve(TestManagementFields.TEST_STEPS)
                        || fieldProfile.shouldRetrieve(XRayCloudFieldTemplates.PRECONDITIONS)
                        || fieldProfile.shouldRetrieve(XRayCloudFieldTemplates.TEST_PLANS)
                        || fieldProfile.shouldRetrieve(XRayCloudFieldTemplates.TEST_SETS)
                        || fieldProfile.shouldRetrieve(XRayCloudFieldTemplates.TEST_TYPE)
                        || fieldProfile.shouldRetrieve(XRayCloudFieldTemplates.TEST_UNSTRUCTURED_DEFINITION)
                        || fieldProfile.shouldRetrieve(XRayCloudFieldTemplates.TEST_GHERKIN_SCENARIO));
    }

    private boolean shouldRetrieveXRayCloudPrecondition() {
        return fieldProfile.shouldRetrieve(XRayCloudFieldTemplates.TESTS_ASSOCIATED_WITH_PRECONDITION)
                || fieldProfile.shouldRetrieve(XRayCloudFieldTemplates.PRECONDITION_DEFINITION)
                || fieldProfile.shouldRetrieve(XRayCloudFieldTemplates.PRECONDITION_TYPE);
    }

    private boolean shouldRetrieveXRayCloudTestPlan() {
        return fieldProfile.shouldRetrieve(XRayCloudFieldTemplates.TESTS_ASSOCIATED_WITH_TEST_PLAN);
    }

    private boolean shouldRetrieveXRayCloudTestSet() {
        return fieldProfile.shouldRetrieve(XRayCloudFieldTemplates.TESTS_ASSOCIATED_WITH_TEST_SET);
    }

    private boolean isXRayOnPrem() {
        // The flag is read from repository state on each call and unboxed to a primitive boolean.
        return repositoryStateProvider.get().get(JiraRepositoryStateKeys.X_RAY_ON_PREM_ENABLED);
    }

    private boolean isXRayCloud() {
        return repositoryStateProvider.get().get(JiraRepositoryStateKeys.X_RAY_CLOUD_ENABLED);
    }

    private void convertSprint(JiraIssueToArtifactFieldConverter converter, JiraRetrieveIssueResponse issue,
            ArtifactWorkingCopy workingCopy) {
        // One fetched sprint serves both sprint fields.
        Optional<JiraSprint> sprintValue = new JiraSprintFetcher(client).fetchSprintValue(issue);
        if (shouldConvert(sprintValue, JiraFieldTemplates.ASSIGNED_SPRINT)) {
            converter.convertWithSuppliedValue(JiraFieldTemplates.ASSIGNED_SPRINT, () -> sprintValue.get());
        }
        if (shouldConvert(sprintValue, JiraFieldTemplates.SPRINT_LINK)) {
            convertSprintLinkField(workingCopy, sprintValue.get());
        }
    }

    private boolean needSprintConversion() {
        return fieldProfile.shouldRetrieve(JiraFieldTemplates.ASSIGNED_SPRINT)
                || fieldProfile.shouldRetrieve(JiraFieldTemplates.SPRINT_LINK);
    }

    private boolean shouldConvert(Optional<JiraSprint> sprintValue, FieldTemplate<?> field) {
        // A sprint without an id is skipped for both fields, because the link handle needs the id.
        return sprintValue.isPresent() && sprintValue.get().getId() != null && fieldProfile.shouldRetrieve(field);
    }

    private void convertSprintLinkField(ArtifactWorkingCopy workingCopy, JiraSprint sprint) {
        // The sprint id becomes the ISSUE_ID of a handle whose API_ID marks it as a sprint.
        String sprintId = Preconditions.checkNotNull(sprint.getId()).toString();
        // build link handle for sprint
        ArtifactHandle target = newHandleBuilder()
                .setAttribute(JiraArtifactHandleSchema.API_ID, JiraHandleStrategy.ApiDescriptor.SPRINT.handleValue())
                .setAttribute(JiraArtifactHandleSchema.ISSUE_ID, sprintId).create();
        // SPRINT_LINK holds a single ArtifactLink
        ArtifactLink link = newArtifactLinkBuilder(workingCopy,
                workingCopy.getSchema().getFieldChecked(JiraFieldTemplates.SPRINT_LINK)).target(target).create();
        // set link attribute on artifact
        workingCopy.setAttribute(JiraFieldTemplates.SPRINT_LINK, link);
    }
}
