/*
 * Retrieves a Zephyr test cycle with two REST calls and maps it onto an artifact working copy.
 * retrieve first fetches the cycle by the handle's issue id to learn its project id and id. It
 * then queries "cycle?projectId=..&id=.." and returns the first result of that query, failing with
 * ArtifactNotFoundException when the result list is empty. convertToArtifact writes schema-driven
 * values, a hash-based revision and the formatted id through one converter bound to the working
 * copy. Creator and modified-by users are resolved from the cycle through a callback handed to the
 * value applier.
 */
package com.selvovo.connector.atlassian.jira.crud.retrieve;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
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
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCycle;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrOnPremiseCycle;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrOnPremiseCycleQueryResponse;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrOnPremiseRestClientConfigurator;

import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZephyrOnPremiseRetrieveCycleHandler
        implements ZephyrArtifactRetriever<ZephyrOnPremiseCycle> {
    /**
     * Holds the collaborators that callers must supply. The hash generator, configurator and user
     * factory are created by the private constructor of the handler.
     */
    public static final class Builder {

        private final RestClient restClient;
        private final RepositoryStateProvider repositoryStateProvider;
        private final Conversions conversions;

        private Builder(RestClient restClient, RepositoryStateProvider repositoryStateProvider,
                Conversions conversions) {
            super();
            this.restClient = restClient;
            this.repositoryStateProvider = repositoryStateProvider;
            this.conversions = conversions;
        }

        public ZephyrOnPremiseRetrieveCycleHandler build() {
            return new ZephyrOnPremiseRetrieveCycleHandler(this);
        }
    }

    /**
     * Callers obtain a builder here and then call build().
     */
    public static Builder builder(RestClient restClient, RepositoryStateProvider repositoryStateProvider,
            Conversions conversions) {
        return new Builder(restClient, repositoryStateProvider, conversions);
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(ZephyrOnPremiseRetrieveCycleHandler.class);

    private final ZephyrOnPremiseRestClientConfigurator zephyrOnPremiseRestClientConfigurator;
    private final ZephyrHashGenerator hashGenerator;
    private final RestClient restClient;
    private final Conversions conversions;
    private final JiraUserFactory userFactory;

    /**
     * The production path creates a default hash generator and configurator and builds a user
     * factory from the repository state provider. The package-visible constructor lets tests
     * supply their own.
     */
    private ZephyrOnPremiseRetrieveCycleHandler(Builder builder) {
        this(builder, new ZephyrHashGenerator(),
                new JiraUserFactoryProvider().provideFactory(builder.repositoryStateProvider),
                new ZephyrOnPremiseRestClientConfigurator());
    }

    @VisibleForTesting
    ZephyrOnPremiseRetrieveCycleHandler(Builder builder, ZephyrHashGenerator hashGenerator,
            JiraUserFactory userFactory, ZephyrOnPremiseRestClientConfigurator zephyrOnPremiseRestClientConfigurator) {
        super();
        this.zephyrOnPremiseRestClientConfigurator = zephyrOnPremiseRestClientConfigurator;
        this.hashGenerator = hashGenerator;
        this.restClient = builder.restClient;
        this.conversions = builder.conversions;
        this.userFactory = userFactory;
    }

    @Override
    public Artifact convertToArtifact(ZephyrOnPremiseCycle cycle, ArtifactWorkingCopy workingCopy) {
        setValues(cycle, workingCopy);
        return workingCopy.toArtifact();
    }

    /**
     * Schema-driven values go first; revision and formatted id are then written through the same
     * converter. Unlike the execution retriever, the revision here is a hash of the cycle passed
     * through conversion.
     */
    public void setValues(ZephyrOnPremiseCycle cycle, ArtifactWorkingCopy workingCopy) {
        ToEntityValueConversion converter = conversions.forEntity(workingCopy);
        applyValues(converter, workingCopy.getSchema().getFields(), cycle);

        converter.convert(hashGenerator.createHashOfZephyrCycle(cycle)).applyTo(ArtifactFields.REVISION);
        converter.convert(cycle.getId()).applyTo(ArtifactFields.FORMATTED_ID);
    }

    /**
     * The anonymous ZephyrUserCreator captures the cycle, so user fields met by the applier are
     * resolved by getPerson against it.
     */
    protected void applyValues(ToEntityValueConversion conversion,
            List<Field<?>> fields, ZephyrOnPremiseCycle cycle) {
        ZephyrConversionValueApplier valueApplier = new ZephyrConversionValueApplier(
                new ZephyrUserCreator() {
                    @Override
                    public Optional<JiraUser> createUserForZephyrField(Field<?> field) {
                        return getPerson(field, cycle);
                    }
                });
        valueApplier.applyValues(conversion, fields, cycle);

    }

    /**
     * Cycle users carry only an id, so no display name is ever set. A missing id gives an empty
     * result and a debug log line.
     */
    @VisibleForTesting
    Optional<JiraUser> getPerson(Field<?> field, ZephyrOnPremiseCycle cycle) {
        Optional<String> userId = getUserId(field, cycle);
        if (userId.isPresent()) {
            return Optional.of(userFactory.createWithId(userId.get()));
        } else {
            LOGGER.debug("Unable to create user without userId");
            return Optional.empty();
        }
    }

    /**
     * Only CREATOR and MODIFIED_BY map to cycle ids; every other template, and a null id on the
     * cycle, yields empty.
     */
    private Optional<String> getUserId(Field<?> field, ZephyrOnPremiseCycle cycle) {
        FieldTemplate<?> fieldTemplate = field.getFieldTemplate();
        if (Objects.equals(fieldTemplate, ArtifactFields.CREATOR)) {
            return Optional.ofNullable(cycle.getCreatedBy());
        } else if (Objects.equals(fieldTemplate, ArtifactFields.MODIFIED_BY)) {
            return Optional.ofNullable(cycle.getModifiedBy());
        }
        return Optional.empty();
    }

    /**
     * Only the project id and id of the first response are used. The returned object is the one
     * from the query endpoint, so conversion and revision hashing work on that response.
     */
    @Override
    public ZephyrOnPremiseCycle retrieve(ArtifactHandle artifactHandle) {
        ZephyrCycle cycleWithIds = getCycleForIdAndProjectId(ZephyrHelper.TEST_CYCLE, artifactHandle);
        return getCycleWithQueryModelConsistentRevision(cycleWithIds.getProjectId(), cycleWithIds.getId());
    }

    protected String getZephyrArtifactRetrieveUrl(ValueWithLabel type, ArtifactHandle artifactHandle) {

        return UriUtil.replaceUriVariables("{type}/{id}", ZephyrHelper.getUriPathforType(type),
                artifactHandle.getAttribute(JiraFieldTemplates.ISSUE_ID)
        );
    }

    /**
     * Issues a GET on "{type}/{id}" built from the handle's ISSUE_ID attribute through the
     * Zephyr-configured client.
     */
    private ZephyrOnPremiseCycle getCycleForIdAndProjectId(ValueWithLabel type, ArtifactHandle artifactHandle) {
        return zephyrOnPremiseRestClientConfigurator.getRestClientforZephyrApi(restClient)
                .createGet(getZephyrArtifactRetrieveUrl(type, artifactHandle)).execute(
                        ZephyrOnPremiseCycle.class)
                .getPayload();
    }

    /**
     * The two placeholders are filled with projectId and id by createGet. An empty cycle list
     * raises ArtifactNotFoundException naming the id. If several cycles come back, only the first
     * is returned.
     */
    private ZephyrOnPremiseCycle getCycleWithQueryModelConsistentRevision(String projectId, String id) {
        ZephyrOnPremiseCycleQueryResponse cycleQueryResponse = zephyrOnPremiseRestClientConfigurator
                .getRestClientforZephyrApi(restClient)
                .createGet("cycle?projectId={0}&id={1}", projectId, id).execute(ZephyrOnPremiseCycleQueryResponse.class)
                .getPayload();
        List<ZephyrOnPremiseCycle> cycles = cycleQueryResponse.getCycles();
        if (cycles.isEmpty()) {
            throw new ArtifactNotFoundException(MessageFormat.format("Cycle with id {0} is not found", id));
        }
        return cycles.get(0);
    }

    /**
     * Delegates to the same hash generator that supplies the revision value in setValues.
     */
    @Override
    public Revision generateRevision(ZephyrOnPremiseCycle response) {
        return hashGenerator.generateRevision(response);
    }

}
