/*
 * Fetches Zephyr Cloud test cycles and maps them onto artifacts. retrieve decodes a composite id
 * from the handle, asks a JiraVersionsRetriever to run the fetch with a project version, and turns
 * any error message in the payload into ArtifactNotFoundException. convertToArtifact fills the
 * schema fields through the shared value applier, with creator and modifier users built from
 * account ids by a user factory. It then writes the composite issue id, a hash-based revision and
 * the raw cycle id as the formatted id. generateRevision delegates entirely to the hash generator.
 */
package com.selvovo.connector.atlassian.jira.crud.retrieve;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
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
import com.selvovo.connector.atlassian.jira.model.JiraUser;
import com.selvovo.connector.atlassian.jira.model.JiraUserFactory;
import com.selvovo.connector.atlassian.jira.model.JiraUserFactoryProvider;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCloudCycle;
import com.selvovo.connector.atlassian.jira.options.JiraVersionsRetriever;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateRetriever;
import com.selvovo.connector.atlassian.jira.schema.JiraArtifactHandleSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrCloudCompositeId;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrCloudRestClient;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;

import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZephyrCloudRetrieveCycleHandler implements ZephyrArtifactRetriever<ZephyrCloudCycle> {

    /**
     * Collects the four dependencies that build() hands to the private constructor.
     */
    public static final class Builder {
        private final ArtifactRepository artifactRepository;
        private final Conversions conversions;
        private final RestClient restClient;
        private final RepositoryStateProvider repositoryStateProvider;

        private Builder(ArtifactRepository artifactRepository, Conversions conversions, RestClient restClient,
                RepositoryStateProvider repositoryStateProvider) {
            this.artifactRepository = artifactRepository;
            this.conversions = conversions;
            this.restClient = restClient;
            this.repositoryStateProvider = repositoryStateProvider;
        }

        public ZephyrCloudRetrieveCycleHandler build() {
            return new ZephyrCloudRetrieveCycleHandler(this);
        }
    }

    public static Builder builder(ArtifactRepository artifactRepository, Conversions conversions, RestClient restClient,
            RepositoryStateProvider repositoryStateProvider) {
        return new Builder(artifactRepository, conversions, restClient, repositoryStateProvider);
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(ZephyrCloudRetrieveCycleHandler.class);

    private final ZephyrCloudRestClient zephyrCloudRestClient;
    private final ZephyrHashGenerator hashGenerator;
    private final JiraRepositoryStateRetriever repositoryStateRetriever;
    private final Conversions conversions;
    private final RestClient restClient;
    private final JiraUserFactory userFactory;
    private final RepositoryStateProvider repositoryStateProvider;

    /**
     * The user factory is chosen by JiraUserFactoryProvider from the repository state provider.
     * The remaining collaborators are created fresh for each handler.
     */
    private ZephyrCloudRetrieveCycleHandler(Builder builder) {
        this(builder, new ZephyrCloudRestClient(builder.restClient, builder.artifactRepository),
                new ZephyrHashGenerator(), new JiraRepositoryStateRetriever(),
                new JiraUserFactoryProvider().provideFactory(builder.repositoryStateProvider));
    }

    /**
     * Lets tests inject the Zephyr client, hash generator, state retriever and user factory. The
     * builder's repository is used only by the private constructor.
     */
    @VisibleForTesting
    ZephyrCloudRetrieveCycleHandler(Builder builder, ZephyrCloudRestClient zephyrCloudRestClient,
            ZephyrHashGenerator hashGenerator,
            JiraRepositoryStateRetriever repositoryStateRetriever,
            JiraUserFactory userFactory) {
        this.zephyrCloudRestClient = zephyrCloudRestClient;
        this.hashGenerator = hashGenerator;
        this.repositoryStateRetriever = repositoryStateRetriever;
        this.conversions = builder.conversions;
        this.restClient = builder.restClient;
        this.userFactory = userFactory;
        this.repositoryStateProvider = builder.repositoryStateProvider;
    }

    @Override
    public Artifact convertToArtifact(ZephyrCloudCycle cycle, ArtifactWorkingCopy workingCopy) {
        setValues(cycle, workingCopy);
        return workingCopy.toArtifact();
    }

    /**
     * Public so that the fields can be filled without building an artifact. Schema fields are
     * applied first, then the revision and formatted id are written through the same converter.
     */
    public void setValues(ZephyrCloudCycle cycle, ArtifactWorkingCopy workingCopy) {

        ToEntityValueConversion converter = conversions.forEntity(workingCopy);

        applyValues(converter, workingCopy.getSchema().getFields(), cycle);
        // The stored revision comes from createHashOfZephyrCycle, while generateRevision calls the
        // generator's generateRevision method.
        converter.convert(hashGenerator.createHashOfZephyrCycle(cycle)).applyTo(ArtifactFields.REVISION);
        converter.convert(cycle.getId()).applyTo(ArtifactFields.FORMATTED_ID);

    }

    @Override
    public ZephyrCloudCycle retrieve(ArtifactHandle artifactHandle) {
        ZephyrCloudCompositeId compositeId = checkAndConvertFromString(artifactHandle
                .<String> getAttributeChecked(JiraArtifactHandleSchema.ISSUE_ID));

        // A new versions retriever is created per call from the plain RestClient.
        JiraVersionsRetriever versionsRetriever = new JiraVersionsRetriever(restClient);

        // The lambda captures the composite id and handle. Each version the retriever supplies is
        // passed to retrieveCycle, which throws ArtifactNotFoundException when the payload carries
        // an error.
        return versionsRetriever.runWithFirstApplicableVersion(compositeId.getProjectId(), (version) -> retrieveCycle(compositeId, version, artifactHandle));
    }

    /**
     * Turns a malformed encoded id into ArtifactNotFoundException, keeping its message and cause.
     */
    private ZephyrCloudCompositeId checkAndConvertFromString(String encodedId) {
        try {
            return ZephyrCloudCompositeId.fromString(encodedId);
        } catch (IllegalStateException e) {
            throw new ArtifactNotFoundException(e.getMessage(), e);
        }
    }

    /**
     * Retrieves the cycle for the given version and verifies that it was found.
     */
    private ZephyrCloudCycle retrieveCycle(ZephyrCloudCompositeId compositeId, ValueWithLabel version, ArtifactHandle artifactHandle) {
        // Placeholders are filled in order: cycle type path, cycle id, project id, then the id of
        // the supplied version.
        String url = UriUtil.replaceFormParameters("{type}/{cycleId}?projectId={projectId}&versionId={versionId}",
                ZephyrHelper.getUriPathforType(ZephyrHelper.TEST_CYCLE), compositeId.getArtifactId(),
                compositeId.getProjectId(), version.getId());

        // The request is made as the authenticated account reported by the repository state.
        String accountId = repositoryStateRetriever.getAuthenticatedAccountId(repositoryStateProvider);

        ZephyrCloudCycle cycle = zephyrCloudRestClient.createGet(url, accountId).execute(ZephyrCloudCycle.class).getPayload();
        verifyCycleFound(cycle, artifactHandle);
        return cycle;
    }

    private void verifyCycleFound(ZephyrCloudCycle cycle, ArtifactHandle artifactHandle) {
        // A payload with an error message counts as not found. For example, artifact id "C7" and
        // error "Not found" give the message "C7: Not found " with a trailing space.
        Optional<String> errorMessage = cycle.getErrorMessage();
        if (errorMessage.isPresent()) {
            throw new ArtifactNotFoundException(MessageFormat.format(
                    "{0}: {1} ",
                    ZephyrCloudCompositeId.getArtifactId(artifactHandle
                            .<String> getAttributeChecked(JiraArtifactHandleSchema.ISSUE_ID)),
                    errorMessage.get()));
        }
    }

    private void applyValues(ToEntityValueConversion conversion, List<Field<?>> fields,
            final ZephyrCloudCycle zephyrCloudCycle) {

        ZephyrConversionValueApplier valueApplier = new ZephyrConversionValueApplier(new ZephyrUserCreator() {

            @Override
            public Optional<JiraUser> createUserForZephyrField(Field<?> field) {
                return getPerson(field, zephyrCloudCycle);
            }
        });
        valueApplier.applyValues(conversion, fields, zephyrCloudCycle);

        // ISSUE_ID is rebuilt from the cycle's own id and project id, rather than copied from the
        // handle as the execution retriever does.
        ZephyrCloudCompositeId compositeId = ZephyrCloudCompositeId.forTestCycle(zephyrCloudCycle.getId(), zephyrCloudCycle.getProjectId());
        conversion.convert(compositeId.convertToString()).applyTo(JiraFieldTemplates.ISSUE_ID);
    }

    /**
     * Creates a user with the user id dependent on the field or returns Optional.empty()
     * if not applicable. Only the creator and modifier fields are handled.
     */
    @VisibleForTesting
    Optional<JiraUser> getPerson(Field<?> field, ZephyrCloudCycle cloudCycle) {
        // Only CREATOR and MODIFIED_BY are mapped, so an assignee field always yields an empty
        // Optional. Users are built directly from the account id by the factory, with no cache
        // involved.
        FieldTemplate<?> fieldTemplate = field.getFieldTemplate();
        Optional<String> userId;

        if (Objects.equals(fieldTemplate, ArtifactFields.CREATOR)) {
            userId = Optional.ofNullable(cloudCycle.getCreatedByAccountId());
        } else if (Objects.equals(fieldTemplate, ArtifactFields.MODIFIED_BY)) {
            userId = Optional.ofNullable(cloudCycle.getModifiedByAccountId());
        } else {
            userId = Optional.empty();
        }

        Optional<JiraUser> returnValue;
        if (userId.isPresent()) {
            returnValue = Optional.of(userFactory.createWithId(userId.get()));
        } else {
            LOGGER.debug("Unable to create user without userId");
            returnValue = Optional.empty();
        }

        return returnValue;
    }

    @Override
    public Revision generateRevision(ZephyrCloudCycle response) {
        // The whole revision logic lives in ZephyrHashGenerator; this class adds nothing to it.
        return hashGenerator.generateRevision(response);
    }
}
