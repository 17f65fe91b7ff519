/*
 * Fetches a Zephyr test execution through the Zephyr REST API and maps it onto an artifact working
 * copy. retrieve builds a "{type}/{id}" path from the handle's issue id and deserializes the
 * response. convertToArtifact normalizes the execution and reads its defect ids, which fill the
 * defects field. It then writes schema-driven values, formatted id, location, attachments,
 * revision and cycle link through one converter bound to the working copy. generateRevision
 * repeats the normalization and defect-id step to compute the same revision without a working
 * copy. User-typed fields are resolved by a callback that reads ids from the raw execution
 * according to the field template being filled.
 */
package com.selvovo.connector.atlassian.jira.crud.retrieve;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.model.JiraUser;
import com.selvovo.connector.atlassian.jira.model.JiraUserFactory;
import com.selvovo.connector.atlassian.jira.model.JiraUserFactoryProvider;
import com.selvovo.connector.atlassian.jira.model.zephyr.JiraZephyrAttachment;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrArtifact;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrNormalizedExecution;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrNormalizedExecutionFactory;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrOnPremiseExecution;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrOnPremiseExecutionResponse;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.ZephyrFieldTemplates;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrOnPremiseRestClientConfigurator;

import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZephyrOnPremiseExecutionRetriever
        implements ZephyrArtifactRetriever<ZephyrOnPremiseExecutionResponse> {

    /**
     * Holds only the collaborators that callers must supply. The other collaborators are created
     * by the private constructor of the retriever.
     */
    public static final class Builder {
        private final ArtifactRepository repository;
        private final Conversions conversions;
        private final RestClient restClient;
        private final RepositoryStateProvider repositoryStateProvider;

        /**
         * Private, so builder(...) is the only way to get one.
         */
        private Builder(ArtifactRepository repository, Conversions conversions, RestClient restClient,
                RepositoryStateProvider repositoryStateProvider) {
            super();
            this.repository = repository;
            this.conversions = conversions;
            this.restClient = restClient;
            this.repositoryStateProvider = repositoryStateProvider;
        }

        public ZephyrOnPremiseExecutionRetriever build() {
            return new ZephyrOnPremiseExecutionRetriever(this);
        }
    }

    /**
     * Callers obtain a builder here and then call build(); no other setters exist.
     */
    public static Builder builder(ArtifactRepository repository, Conversions conversions, RestClient restClient,
            RepositoryStateProvider repositoryStateProvider) {
        return new Builder(repository, conversions, restClient, repositoryStateProvider);
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(ZephyrOnPremiseExecutionRetriever.class);

    private final ZephyrOnPremiseRestClientConfigurator restClientConfigurator;
    private final ArtifactRepository repository;
    private final RepositoryStateProvider repositoryStateProvider;
    private final ZephyrNormalizedExecutionFactory normalizedExecutionFactory;
    private final Conversions conversions;
    private final RestClient restClient;

    private final JiraUserFactory userFactory;
    private final JiraHandleStrategy handleStrategy;

    /**
     * The production path creates the default configurator, normalizer and handle strategy, and
     * builds a user factory from the repository state provider. The package-visible constructor
     * below lets tests inject these instead.
     */
    private ZephyrOnPremiseExecutionRetriever(Builder builder) {
        this(builder,
                new ZephyrOnPremiseRestClientConfigurator(),
                new ZephyrNormalizedExecutionFactory(),
                new JiraUserFactoryProvider().provideFactory(builder.repositoryStateProvider),
                new JiraHandleStrategy());
    }

    @VisibleForTesting
    ZephyrOnPremiseExecutionRetriever(Builder builder,
            ZephyrOnPremiseRestClientConfigurator restClientConfigurator,
            ZephyrNormalizedExecutionFactory normalizedExecutionFactory,
            JiraUserFactory userFactory,
            JiraHandleStrategy handleStrategy) {
        super();
        this.restClientConfigurator = restClientConfigurator;
        this.repository = builder.repository;
        this.repositoryStateProvider = builder.repositoryStateProvider;
        this.normalizedExecutionFactory = normalizedExecutionFactory;
        this.conversions = builder.conversions;
        this.restClient = builder.restClient;
        this.userFactory = userFactory;
        this.handleStrategy = handleStrategy;
    }

    @Override
    public Artifact convertToArtifact(ZephyrOnPremiseExecutionResponse response, ArtifactWorkingCopy workingCopy) {
        ZephyrOnPremiseExecution onPremiseExecution = response.getExecution();
        ZephyrNormalizedExecution normalizedExecution = normalizedExecutionFactory
                .createNormalizedExecutionFromOnPremiseResponse(onPremiseExecution);
        ToEntityValueConversion toEntityConverter = conversions.forEntity(workingCopy);
        ZephyrDefectLinkFieldPopulator defectLinkFieldPopulator = new ZephyrDefectLinkFieldPopulator(restClient);
        List<String> defectIds = defectLinkFieldPopulator.getDefectIdsFromOnPremiseExecution(onPremiseExecution);
        defectLinkFieldPopulator.populateDefectsFieldOnRetrieve(toEntityConverter, defectIds);

        setValues(onPremiseExecution, normalizedExecution, workingCopy, toEntityConverter, defectIds);

        return workingCopy.toArtifact();
    }

    private void setValues(ZephyrOnPremiseExecution onPremiseExecution, ZephyrNormalizedExecution normalizedExecution,
            ArtifactWorkingCopy workingCopy, ToEntityValueConversion toEntityConverter, List<String> defectIds) {
        // The normalized execution is the value source for the schema-wide pass, while the raw
        // execution is still passed so user fields can read ids and display names from it.
        applyValues(onPremiseExecution, toEntityConverter, workingCopy.getSchema().getFields(), normalizedExecution);
        applyFormattedId(toEntityConverter, onPremiseExecution);
        applyLocation(toEntityConverter, onPremiseExecution);
        // Attachment metadata is fetched with a separate request keyed by the issue id that the
        // handle strategy reads from the working copy's handle.
        applyAttachments(toEntityConverter, retrieveAttachments(workingCopy.toHandle()));
        // The revision is set directly on the working copy rather than through the converter. It
        // is derived from the same defect id list that filled the defects field.
        applyRevision(workingCopy, normalizedExecution, defectIds, onPremiseExecution);
        applyCycleLink(toEntityConverter, onPremiseExecution);
    }

    /**
     * A cycle id of "-1" leaves the CYCLE field untouched; any other value, including null, is
     * passed to the converter. Package-visible so it can be called on its own.
     */
    void applyCycleLink(ToEntityValueConversion toEntityConverter, ZephyrOnPremiseExecution execution){
        String cycleId = execution.getCycleId();
        if(!Objects.equals(cycleId, "-1")){
            toEntityConverter.convert(cycleId).applyTo(ZephyrFieldTemplates.CYCLE);
        }
    }

    private void applyFormattedId(ToEntityValueConversion toEntityConverter,
            ZephyrOnPremiseExecution execution) {
        toEntityConverter.convert(execution.getId()).applyTo(ArtifactFields.FORMATTED_ID);
    }

    private void applyRevision(ArtifactWorkingCopy artifact, ZephyrNormalizedExecution model,
            List<String> defectIds,
            ZephyrOnPremiseExecution execution) {
        artifact.setAttribute(ArtifactFields.REVISION, model.getRevision(defectIds, execution));
    }

    /**
     * Builds a link from the repository's normalized location and the execution id. For example,
     * base location B and id 42 give "B/secure/enav/#/42".
     */
    private void applyLocation(ToEntityValueConversion toEntityConverter, ZephyrOnPremiseExecution execution) {
        String format = MessageFormat.format(
                "{0}/secure/enav/#/{1}",
                repository.getNormalizedLocation().toASCIIString(),
                execution.getId());
        toEntityConverter.convert(format).applyTo(ArtifactFields.LOCATION);
    }

    private void applyAttachments(ToEntityValueConversion toEntityConverter, List<JiraZephyrAttachment> attachments) {
        toEntityConverter.convert(attachments).applyTo(ArtifactFields.ATTACHMENTS);
    }

    /**
     * Creates a new metadata retriever per call that shares this instance's REST client,
     * configurator and repository state provider.
     */
    private List<JiraZephyrAttachment> retrieveAttachments(ArtifactHandle handle) {
        return new ZephyrOnPremiseAttachmentMetadataRetriever(restClient,
                restClientConfigurator, repositoryStateProvider)
                        .retrieveAttachmentMetadata(handleStrategy.getIssueId(handle));
    }

    /**
     * For example, a type whose path segment is P and a handle whose ISSUE_ID attribute is 7 yield
     * "P/7". This relative path is resolved by the Zephyr-configured client in retrieve.
     */
    private String getZephyrArtifactRetrieveUrl(ValueWithLabel type, ArtifactHandle artifactHandle) {

        return UriUtil.replaceUriVariables("{type}/{id}", ZephyrHelper.getUriPathforType(type),
                artifactHandle.getAttribute(JiraFieldTemplates.ISSUE_ID)
        );
    }

    /**
     * Wraps the shared client with the Zephyr API configuration, issues a GET for the test
     * execution path and returns the deserialized payload as is.
     */
    @Override
    public ZephyrOnPremiseExecutionResponse retrieve(ArtifactHandle artifactHandle) {

        return restClientConfigurator
                .getRestClientforZephyrApi(restClient)
                .createGet(getZephyrArtifactRetrieveUrl(ZephyrHelper.TEST_EXECUTION, artifactHandle)).execute(
                        ZephyrOnPremiseExecutionResponse.class)
                .getPayload();
    }

    /**
     * Mirrors the revision step of convertToArtifact, using the same normalization and defect-id
     * extraction, so the value matches what applyRevision writes.
     */
    @Override
    public Revision generateRevision(ZephyrOnPremiseExecutionResponse response) {
        ZephyrNormalizedExecution normalizedTestExecution = normalizedExecutionFactory
                .createNormalizedExecutionFromOnPremiseResponse(response.getExecution());
        return normalizedTestExecution.getRevision(
                new ZephyrDefectLinkFieldPopulator(restClient)
                        .getDefectIdsFromOnPremiseExecution(response.getExecution()), response.getExecution());
    }

    /**
     * The anonymous ZephyrUserCreator captures onPremiseExecution, so when the applier meets a
     * user field it calls back into getPerson with this execution. Protected so subclasses can
     * replace the value pass.
     */
    protected void applyValues(ZephyrOnPremiseExecution onPremiseExecution, ToEntityValueConversion conversion,
            List<Field<?>> fields, ZephyrArtifact zephyrArtifact) {
        ZephyrConversionValueApplier valueApplier = new ZephyrConversionValueApplier(
                new ZephyrUserCreator() {
                    @Override
                    public Optional<JiraUser> createUserForZephyrField(Field<?> field) {
                        return getPerson(field, onPremiseExecution);
                    }
                });
        valueApplier.applyValues(conversion, fields, zephyrArtifact);
    }

    /**
     * Assignee supplies both a user name and a display name, while creator and modified-by supply
     * only an id. Any other template has no id. With an id but no display name the user is created
     * from the id alone; with no id the result is empty and the field identity is logged at debug
     * level.
     */
    private Optional<JiraUser> getPerson(Field<?> field, ZephyrOnPremiseExecution execution) {
        FieldTemplate<?> fieldTemplate = field.getFieldTemplate();
        String userId;
        String displayName;
        if (Objects.equals(fieldTemplate, ArtifactFields.ASSIGNEE)) {
            userId = execution.getAssignedToUserName();
            displayName = execution.getAssignedToDisplay();

        } else if (Objects.equals(fieldTemplate, ArtifactFields.CREATOR)) {
            userId = execution.getCreatedBy();
            displayName = null;

        } else if (Objects.equals(fieldTemplate, ArtifactFields.MODIFIED_BY)) {
            userId = execution.getModifiedBy();
            displayName = null;

        } else {
            userId = null;
            displayName = null;
        }
        Optional<JiraUser> returnValue;
        if (userId != null) {
            if (displayName != null) {
                returnValue = Optional.of(userFactory.createWithIdAndDisplayName(userId, displayName));
            } else {
                returnValue = Optional.of(userFactory.createWithId(userId));
            }
        } else {
            LOGGER.debug("No user id specified for field: {}", field.getIdentity());
            returnValue = Optional.empty();
        }
        return returnValue;
    }
}
