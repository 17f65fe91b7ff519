package com.selvovo.connector.rally.crud;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.ConnectorInterruptedException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.artifact.CreateArtifactOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.RallyUrlBuilder;
import com.selvovo.connector.rally.convert.RallyEntityToMapConverter;
import com.selvovo.connector.rally.model.ArtifactCreationRequest;
import com.selvovo.connector.rally.model.CreateArtifactResponse;
import com.selvovo.connector.rally.model.CreateResponse;
import com.selvovo.connector.rally.model.Reference;
import com.selvovo.connector.rally.options.RallyType;
import com.selvovo.connector.rally.schema.RallyArtifactHandleSchema;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;
import com.selvovo.connector.rally.schema.RallyFields;
import com.selvovo.connector.rally.schema.RallyRepositorySchema;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Creates a Rally artifact from a delta and returns only once the new artifact can be fetched
 * back. For changesets, it may first create the SCM repository the changeset points to.
 */
public class RallyCreateArtifactOperation extends CreateArtifactOperation {

    @Inject
    private RestClient client;

    @Inject
    private ArtifactRepository repository;

    @Inject
    private AuthenticationStateProvider authenticationStateProvider;

    @Inject
    private Conversions conversions;

    @Inject
    private ArtifactOptionsProvider optionsProvider;

    @Override
    protected ArtifactHandle createArtifact(ArtifactDelta delta) {
        Artifact artifact = delta.toArtifact();
        ValueWithLabel type = artifact.getAttributeChecked(RallyFields.TYPE);

        // Runs before any request is built, so a delta that sets both iteration fields fails
        // without contacting the server.
        RallyIterationFieldValidator.validateIterationFieldsInDelta(delta);

        // Use delta as argument, since that has the changed fields
        ArtifactCreationRequest rallyArtifact = new ArtifactCreationRequest(
                new RallyEntityToMapConverter(conversions).convert(delta), type);

        // Changesets get a slightly different treatment
        if (RallyType.isChangeset(artifact)) {
            // Must run before doCreate, because it may replace the request's SCMRepository value
            // with the id of a newly created repository.
            createScmObjectIfNecessary(rallyArtifact, artifact);
        }

        Reference createdReference = doCreate(rallyArtifact, artifact);

        // Wait until the created artifact can be retrieved before returning from the create method.
        ArtifactHandle handle = createHandle(artifact, createdReference);
        // Blocks until the retriever can fetch the handle, so a caller reading right after
        // creation finds the artifact.
        new RallySuspender().suspendUntilArtifactCreated(getRetriever(handle), handle);
        return handle;
    }

    private RallyObjectRetriever getRetriever(ArtifactHandle handle) {
        return new RallyRetrieverProvider(repository, client, conversions).getRetriever(handle);
    }

    /**
     * Use the specified request object to create the artifact in rally. Changesets are created single-threaded.
     */
    private Reference doCreate(ArtifactCreationRequest request, Artifact artifact) {
        String creationUrl = getCreationUrl(artifact);

        if (RallyType.isChangeset(artifact)) {
            return createChangeset(request, creationUrl);
        } else {
            return createArtifact(request, creationUrl);
        }
    }

    /**
     * Create a changeset from the given request. Enforces single-threaded access for creating changesets.
     */
    private Reference createChangeset(ArtifactCreationRequest request, String creationUrl) {
        // On a concurrent changeset creation, retry once after a random delay.
        try {
            // Changesets for the same repository location are serialized through RallyLock. The
            // retry happens only once, so a second RallyConcurrentChangesetCreationException
            // reaches the caller.
            return createSingleThreaded(request, creationUrl);
        } catch (RallyConcurrentChangesetCreationException e) {
            // The lock was released when the first attempt ended, so other threads can proceed
            // during this wait.
            randomDelay();
            return createSingleThreaded(request, creationUrl);
        }
    }

    private Reference createSingleThreaded(final ArtifactCreationRequest request, final String creationUrl) {
        return RallyLock.lockOn(repository).runInIsolation(() -> createArtifact(request, creationUrl));
    }

    /**
     * Adds randomized delay for avoiding further collisions on changeset creation
     */
    private void randomDelay() {
        try {
            // Sleeps between 0 and 1000 ms; for example, Math.random() of 0.4567 gives
            // round(456.7) = 457 ms.
            Thread.sleep(Math.round(Math.random() * 1_000));
        } catch (InterruptedException e) {
            ConnectorInterruptedException.handleInterruptedException(e);
        }
    }

    /**
     * Create the artifact with given creationUrl and send the specified request to rally.
     */
    private Reference createArtifact(ArtifactCreationRequest request, String creationUrl) {
        // The response payload must hold a created object, or getCreatedObject throws.
        return getCreatedObject(client.createPut(creationUrl).execute(CreateArtifactResponse.class, request)
                .getPayload());
    }

    private String getCreationUrl(Artifact artifact) {
        ValueWithLabel artifactType = artifact.getAttributeChecked(RallyFields.TYPE);

        return RallyUrlBuilder.forArtifactCreation(artifactType)
                .onWorkspace(repository, artifact.getAttributeChecked(RallyArtifactHandleSchema.WORKSPACE))
                .securityToken(authenticationStateProvider, repository).toUrl();
    }

    /**
     * Returns the created object of the response, failing if the response has none.
     */
    @VisibleForTesting
    Reference getCreatedObject(CreateResponse response) {
        // A response without a created object is treated as a failed creation, not returned as
        // null.
        Reference result = response.getCreatedObject();
        if (result != null) {
            return result;
        } else {
            throw new ConnectorException("Cannot retrieve createdObject from CreateResponse: no result returned");
        }
    }

    private ArtifactHandle createHandle(Artifact artifact, Reference createdReference) {
        // The object id comes from the server's response, not from the delta, and becomes the
        // handle's identity.
        Long createdObjectId = createdReference.getObjectId();

        ArtifactHandleBuilder handleBuilder = newHandleBuilder();
        handleBuilder.setAttribute(RallyArtifactHandleSchema.WORKSPACE,
                artifact.getAttributeChecked(RallyFieldTemplates.WORKSPACE));
        handleBuilder.setAttribute(RallyArtifactHandleSchema.TYPE, artifact.getAttributeChecked(ArtifactFields.TYPE));

        conversions.forEntity(handleBuilder).convert(createdObjectId).applyTo(RallyFieldTemplates.OBJECT_ID);

        return handleBuilder.create();
    }

    /**
     * Creates the SCMRepository object if the selected repository is not among the known options, and sets the
     * {@code objectId} of the created repository on the request.
     */
    @VisibleForTesting
    void createScmObjectIfNecessary(ArtifactCreationRequest rallyArtifact, Artifact artifact) {
        // A changeset request must name an SCM repository; a missing one fails before anything is
        // sent.
        Object scmRepositoryId = rallyArtifact.getAttribute("SCMRepository");
        if (scmRepositoryId == null) {
            throw new ConnectorException("SCM Repository is missing from artifact creation request");
        }
        // A known repository id leaves the request unchanged. An unknown id causes a new
        // SCMRepository to be created, and the request then points at its object id.
        if (!optionsProvider.getOptions(artifact, artifact.getSchema().getFieldChecked(RallyFieldTemplates.SCM_REPOSITORY))
                .hasById(scmRepositoryId.toString())) {
            // the selected repository doesn't exist yet. Lets create one.
            rallyArtifact.setAttribute("SCMRepository", getObjectId(createScmObject(artifact)));
        }
    }

    /**
     * Returns the objectId of the given Reference
     */
    @VisibleForTesting
    String getObjectId(Reference reference) {
        // The id is passed on as its decimal text, so 12345L becomes "12345". A null id fails
        // instead of producing the text "null".
        Long objectId = reference.getObjectId();
        if (objectId == null) {
            throw new ConnectorException("Cannot set scm object id: missing objectId from created object");
        }
        return objectId.toString();
    }

    /**
     * Creates the scm repository object to the rally server.
     * <p>
     * Following Information are important for the creating the {@code SCMRepository} object:
     * <ul>
     * <li>String name: The scm repository name to create.</li>
     * <li>String workspaceRef: The workspace for that the object is created.</li>
     * <li>String scmType: The type of the used scm repository.</li>
     * </ul>
     * 
     * @return the reference to the created scm repository object.
     */
    private Reference createScmObject(Entity entity) {
        // minimalist JSon object.
        Map<String, Object> scmRepositoryObject = new HashMap<>();
        // set name attribute
        final ValueWithLabel scmRepository = entity.getAttributeChecked(RallyFieldTemplates.SCM_REPOSITORY);
        // The selected option is not a known repository, so its label serves as the new
        // repository's name.
        scmRepositoryObject.put("Name", scmRepository.getLabel());
        // set workspace reference
        scmRepositoryObject.put("Workspace",
                entity.getAttributeChecked(RallyArtifactHandleSchema.WORKSPACE).getId());
        // set scmType attribute
        scmRepositoryObject.put("SCMType", getScmRepositoryType(entity));

        // retrieve url, securityToken and put request.
        String creationUrl = RallyUrlBuilder.forArtifactCreation(ValueWithLabel.create("scmrepository"))
                .onWorkspace(repository, entity.getAttributeChecked(RallyArtifactHandleSchema.WORKSPACE))
                .securityToken(authenticationStateProvider, repository).toUrl();
        // The body wraps the fields under one key, e.g. {"SCMRepository": {"Name": ...,
        // "Workspace": ..., "SCMType": ...}}.
        return getCreatedObject(client.createPut(creationUrl)
                .execute(CreateResponse.class, Collections.singletonMap("SCMRepository", scmRepositoryObject))
                .getPayload());
    }

    /**
     * Returns the scmType to set into the jsonMap: the type set in the SCM Type field of the entity if present,
     * otherwise the scm repository type configured on the repository.
     */
    private String getScmRepositoryType(Entity entity) {
        // The entity's own SCM type takes precedence; the repository-wide setting is used only
        // when the entity has none.
        String type = entity.getAttribute(RallyFieldTemplates.SCM_TYPE);
        if (type == null) {
            type = repository.getAttributeChecked(RallyRepositorySchema.SCM_REPOSITORY_TYPE);
        }
        return type;
    }

}
