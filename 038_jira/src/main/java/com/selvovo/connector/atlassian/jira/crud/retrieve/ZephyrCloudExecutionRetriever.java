/*
 * Maps a Zephyr Cloud test execution onto an artifact. retrieve decodes a composite id from the
 * handle's ISSUE_ID attribute and fetches the execution as the authenticated account.
 * convertToArtifact normalizes the execution and collects its defect ids, then setValues fills the
 * working copy: schema fields first, with assignee, creator and modifier users resolved through a
 * per-call cache, then the issue id, formatted id, revision, attachments and cycle link.
 * Attachment metadata comes from a separate request. generateRevision repeats the normalization
 * and defect lookup to produce a revision without a working copy.
 */
package com.selvovo.connector.atlassian.jira.crud.retrieve;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.connector.atlassian.jira.model.JiraUser;
import com.selvovo.connector.atlassian.jira.model.zephyr.JiraZephyrCloudAttachment;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrArtifact;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCloudCoreExecution;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCloudExecutionResponse;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCloudExecutionWrapper;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrNormalizedExecution;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrNormalizedExecutionFactory;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateRetriever;
import com.selvovo.connector.atlassian.jira.schema.JiraArtifactHandleSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.ZephyrFieldTemplates;
import com.selvovo.connector.atlassian.jira.user.JiraUserCache;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrCloudCompositeId;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrCloudRestClient;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZephyrCloudExecutionRetriever implements ZephyrArtifactRetriever<ZephyrCloudExecutionResponse> {

    /**
     * Holds the four shared dependencies; instances are created only through builder(...) and
     * turned into a retriever by build().
     */
    public static final class Builder {
        private final Conversions conversions;
        private final RepositoryStateProvider repositoryStateProvider;
        private final ArtifactRepository artifactRepository;
        private final RestClient restClient;

        private Builder(Conversions conversions, RepositoryStateProvider repositoryStateProvider,
                ArtifactRepository artifactRepository, RestClient restClient) {
            this.conversions = conversions;
            this.repositoryStateProvider = repositoryStateProvider;
            this.artifactRepository = artifactRepository;
            this.restClient = restClient;
        }

        public ZephyrCloudExecutionRetriever build() {
            return new ZephyrCloudExecutionRetriever(this);
        }
    }

    public static Builder builder(Conversions conversions, RepositoryStateProvider repositoryStateProvider,
            ArtifactRepository artifactRepository, RestClient restClient) {
        return new Builder(conversions, repositoryStateProvider, artifactRepository, restClient);
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(ZephyrCloudExecutionRetriever.class);

    private final ZephyrCloudRestClient zephyrCloudRestClient;
    private final ZephyrNormalizedExecutionFactory normalizedExecutionFactory;
    private final JiraRepositoryStateRetriever repositoryStateRetriever;

    private final Conversions conversions;
    private final RepositoryStateProvider repositoryStateProvider;
    private final RestClient restClient;

    /**
     * Builds the default collaborators; the Zephyr client wraps the builder's RestClient and
     * ArtifactRepository.
     */
    private ZephyrCloudExecutionRetriever(Builder builder) {
        this(builder, new ZephyrCloudRestClient(builder.restClient, builder.artifactRepository),
                new ZephyrNormalizedExecutionFactory(), new JiraRepositoryStateRetriever());
    }

    /**
     * Lets tests inject collaborators. The repository from the builder is not stored here; it only
     * reaches the Zephyr client built by the private constructor.
     */
    @VisibleForTesting
    ZephyrCloudExecutionRetriever(Builder builder, ZephyrCloudRestClient zephyrCloudRestClient,
            ZephyrNormalizedExecutionFactory normalizedExecutionFactory,
            JiraRepositoryStateRetriever repositoryStateRetriever) {
        this.zephyrCloudRestClient = zephyrCloudRestClient;
        this.normalizedExecutionFactory = normalizedExecutionFactory;
        this.repositoryStateRetriever = repositoryStateRetriever;

        this.conversions = builder.conversions;
        this.repositoryStateProvider = builder.repositoryStateProvider;
        this.restClient = builder.restClient;
    }

    @Override
    public Artifact convertToArtifact(ZephyrCloudExecutionResponse response, ArtifactWorkingCopy workingCopy) {
        ZephyrCloudExecutionWrapper cloudExecution = response.getExecution();
        // A response without an execution wrapper fails before any conversion or network call
        // happens.
        if (cloudExecution == null) {
            throw new ConnectorException("No execution found");
        }

        ToEntityValueConversion toEntityConverter = conversions.forEntity(workingCopy);

        // A new populator is created on each call and uses the plain RestClient, not the Zephyr
        // client.
        ZephyrDefectLinkFieldPopulator defectLinkFieldPopulator = new ZephyrDefectLinkFieldPopulator(restClient);
        ZephyrNormalizedExecution normalizedExecution = normalizedExecutionFactory
                .createNormalizedExecutionFromCloudResponse(cloudExecution);
        // In this class the defect ids are used only to compute the revision.
        List<String> defectIds = defectLinkFieldPopulator.getDefectIdsFromCloudExecution(cloudExecution);

        setValues(cloudExecution, normalizedExecution, workingCopy, toEntityConverter, defectIds);

        return workingCopy.toArtifact();
    }

    /**
     * Each step writes its own field. Revision is the only value set directly on the working copy
     * with setAttribute; the others go through the converter. retrieveAttachments runs here, so
     * every conversion issues an extra request.
     */
    private void setValues(ZephyrCloudExecutionWrapper cloudExecution, ZephyrNormalizedExecution testExecution,
            ArtifactWorkingCopy workingCopy, ToEntityValueConversion toEntityConverter, List<String> defectIds) {

        applyValuesAndConvert(toEntityConverter, workingCopy.getSchema().getFields(), testExecution, cloudExecution,
                workingCopy.toHandle());
        applyFormattedId(toEntityConverter, cloudExecution.getCoreExecution());
        applyRevision(workingCopy, testExecution, defectIds, cloudExecution);
        applyAttachments(toEntityConverter, retrieveAttachments(cloudExecution.getCoreExecution()));
        applyCycleLink(toEntityConverter, cloudExecution.getCoreExecution());
    }

    /**
     * Applies the composite id of the execution's test cycle to the cycle field, unless the execution has no cycle.
     */
    @VisibleForTesting
    void applyCycleLink(ToEntityValueConversion toEntityValueConversion, ZephyrCloudCoreExecution zephyrCloudCoreExecution) {
        String cycleId = zephyrCloudCoreExecution.getCycleId();
        String projectId = zephyrCloudCoreExecution.getProjectId();
        // A null cycle id or the value "-1" is treated as "no cycle", and the cycle field is left
        // untouched. For example, cycle "42" in project "10000" is stored as the string produced
        // by forTestCycle("42", "10000").
        if (cycleId != null && !cycleId.equals("-1")) {
            String compositeCycleId = ZephyrCloudCompositeId
                    .forTestCycle(cycleId, projectId).convertToString();
            toEntityValueConversion.convert(compositeCycleId).applyTo(ZephyrFieldTemplates.CYCLE);
        }
    }

    private void applyFormattedId(ToEntityValueConversion toEntityConverter,
            ZephyrCloudCoreExecution coreExecution) {
        // The formatted id is the execution's raw id, not the composite string stored in ISSUE_ID.
        toEntityConverter.convert(coreExecution.getId()).applyTo(ArtifactFields.FORMATTED_ID);
    }

    private void applyAttachments(ToEntityValueConversion toEntityConverter, List<JiraZephyrCloudAttachment> attachments) {
        toEntityConverter.convert(attachments).applyTo(ArtifactFields.ATTACHMENTS);
    }

    private void applyRevision(ArtifactWorkingCopy artifact, ZephyrNormalizedExecution model, List<String> defectIds, ZephyrCloudExecutionWrapper cloudExecution) {
        // Uses the same inputs as generateRevision: the normalized model, the defect ids and the
        // core execution.
        artifact.setAttribute(ArtifactFields.REVISION, model.getRevision(defectIds, cloudExecution.getCoreExecution()));
    }

    @Override
    public ZephyrCloudExecutionResponse retrieve(ArtifactHandle artifactHandle) {
        // The handle's ISSUE_ID holds the encoded composite id. A malformed value surfaces as
        // ArtifactNotFoundException rather than IllegalStateException.
        ZephyrCloudCompositeId compositeId = checkAndConvertFromString(artifactHandle
                .<String> getAttributeChecked(JiraArtifactHandleSchema.ISSUE_ID));

        // Placeholders are filled in order: type path, execution id, project id, issue id. For
        // example, ids E1, P1 and I1 give "<path>/E1?projectId=P1&issueId=I1".
        String url = UriUtil.replaceFormParameters("{type}/{artifactId}?projectId={projectId}&issueId={issueId}",
                ZephyrHelper.getUriPathforType(ZephyrHelper.TEST_EXECUTION), compositeId.getArtifactId(),
                compositeId.getProjectId(), compositeId.getIssueId());
        // The Zephyr GET is issued on behalf of the account that the repository state reports as
        // authenticated.
        String accountId = repositoryStateRetriever.getAuthenticatedAccountId(repositoryStateProvider);
        // execute is given the response class, so getPayload is typed to it.
        return zephyrCloudRestClient.createGet(url, accountId).execute(ZephyrCloudExecutionResponse.class).getPayload();
    }

    /**
     * Protected so that subclasses can reuse or override the decoding. The original message and
     * cause are kept on the not-found exception.
     */
    protected ZephyrCloudCompositeId checkAndConvertFromString(String encodedId) {
        try {
            return ZephyrCloudCompositeId.fromString(encodedId);
        } catch (IllegalStateException e) {
            throw new ArtifactNotFoundException(e.getMessage(), e);
        }
    }

    private void applyValuesAndConvert(ToEntityValueConversion conversion, List<Field<?>> fields,
            ZephyrArtifact model, ZephyrCloudExecutionWrapper cloudExecution, ArtifactHandle artifactHandle) {
        applyValues(cloudExecution, conversion, fields, model);

        // Copies the handle's encoded id string into the ISSUE_ID field unchanged, after the
        // schema fields have been applied.
        conversion.convert(artifactHandle
                        .<String> getAttributeChecked(JiraArtifactHandleSchema.ISSUE_ID))
                .applyTo(JiraFieldTemplates.ISSUE_ID);
    }

    private void applyValues(final ZephyrCloudExecutionWrapper cloudExecution, ToEntityValueConversion conversion, List<Field<?>> fields,
            ZephyrArtifact zephyrArtifact) {
        // Use a Cache to Avoid Retrieving the Same User Multiple Times
        final JiraUserCache userCache = new JiraUserCache();
        // The anonymous creator closes over the execution and the cache, so every user-typed field
        // the applier meets is resolved by getPerson. The cache lives only for this one
        // applyValues call.
        ZephyrConversionValueApplier valueApplier = new ZephyrConversionValueApplier(new ZephyrUserCreator() {

            @Override
            public Optional<JiraUser> createUserForZephyrField(Field<?> field) {
                return getPerson(field, cloudExecution, userCache);
            }
        });
        valueApplier.applyValues(conversion, fields, zephyrArtifact);
    }

    /**
     * Retrieves a user by the user id dependent on the field or returns an empty Optional
     * if not applicable.
     */
    @VisibleForTesting
    Optional<JiraUser> getPerson(Field<?> field, ZephyrCloudExecutionWrapper cloudExecution, JiraUserCache userCache) {
        // Only ASSIGNEE, CREATOR and MODIFIED_BY map to account ids on the core execution. Any
        // other field, or a null account id, yields an empty Optional and a debug log entry.
        FieldTemplate<?> fieldTemplate = field.getFieldTemplate();

        String userId = null;
        ZephyrCloudCoreExecution coreExecution = cloudExecution.getCoreExecution();

        if (Objects.equals(fieldTemplate, ArtifactFields.ASSIGNEE)) {
            userId = coreExecution.getAssignedToAccountId();
        } else if (Objects.equals(fieldTemplate, ArtifactFields.CREATOR)) {
            userId = coreExecution.getCreatedByAccountId();
        } else if (Objects.equals(fieldTemplate, ArtifactFields.MODIFIED_BY)) {
            userId = coreExecution.getModifiedByAccountId();
        }

        JiraUser user;

        if (userId != null) {
            // The lookup goes through the cache with the repository state and RestClient. A
            // creator and modifier sharing one account id are therefore fetched only once per
            // conversion.
            user = userCache.retrieveUserById(userId, repositoryStateProvider, restClient);
        } else {
            LOGGER.debug("Unable to create person without userid for field identity: {}.", field.getIdentity());
            return Optional.empty();
        }

        return Optional.of(user);
    }

    /**
     * Retrieves the attachment metadata through the ZephyrCloud API.
     */
    private List<JiraZephyrCloudAttachment> retrieveAttachments(ZephyrCloudCoreExecution coreExecution) {
        // Execution id and issue id must be non-null, or a NullPointerException is thrown before
        // any request is made. The project id is passed without a check. A new metadata retriever
        // is built per call and shares the Zephyr client.
        return new ZephyrCloudAttachmentMetadataRetriever(zephyrCloudRestClient, repositoryStateProvider).retrieveAttachmentMetadata(Preconditions.checkNotNull(coreExecution.getId()), Preconditions.checkNotNull(coreExecution
                .getIssueId()), coreExecution.getProjectId());
    }

    @Override
    public Revision generateRevision(ZephyrCloudExecutionResponse response) {

        ZephyrCloudExecutionWrapper execution = response.getExecution();

        // Same guard as convertToArtifact, with its own message.
        if (execution == null) {
            throw new ConnectorException("Unable to create revision without data.");
        }

        ZephyrNormalizedExecution normalizedTestExecution = normalizedExecutionFactory
                .createNormalizedExecutionFromCloudResponse(execution);

        // Normalization and the defect lookup are repeated independently of convertToArtifact, so
        // calling both methods does this work twice.
        List<String> defectIds = new ZephyrDefectLinkFieldPopulator(restClient)
                .getDefectIdsFromCloudExecution(execution);

        return normalizedTestExecution.getRevision(defectIds, execution.getCoreExecution());
    }
}
