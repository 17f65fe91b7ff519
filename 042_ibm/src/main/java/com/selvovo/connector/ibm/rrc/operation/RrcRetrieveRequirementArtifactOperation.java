/*
 * Retrieves one requirement artifact by handle and fills a working copy with its fields, parent
 * module, revision and links. retrieveArtifact runs a fixed sequence. It checks the configuration
 * location, then fetches the requirement resource and its parent module (the module through the
 * private API). It builds a schema-scoped working copy and unmarshals the resource into it. Last,
 * and only when the field profile asks for a link field, it queries links and extracts them.
 * RrcRequirementModel carries the resource response and the optional module between these steps.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.artifact.ArtifactFieldProfile;
import com.selvovo.artifacts.spi.artifact.RetrieveArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ArtifactLinkBuilder;
import com.selvovo.artifacts.types.CompositeRevisionBuilder;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.WebLinkBuilder;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;
import com.selvovo.connector.ibm.rrc.RrcTypes;
import com.selvovo.connector.ibm.rrc.artifact.schema.ArtifactFormatValue;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcArtifactFormatField;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFieldTemplates;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFields;
import com.selvovo.connector.ibm.rrc.converter.RrcArtifactUnmarshaller;
import com.selvovo.connector.ibm.rrc.converter.RrcFormattedIdConverter;
import com.selvovo.connector.ibm.rrc.models.RrcLinkQueryResponse;
import com.selvovo.connector.ibm.rrc.models.RrcModule;
import com.selvovo.connector.ibm.rrc.models.RrcPrivateApiResource;
import com.selvovo.connector.ibm.rrc.operation.links.RrcArtifactLinkFactory;
import com.selvovo.connector.ibm.rrc.operation.links.RrcArtifactLinksExtractor;
import com.selvovo.connector.ibm.rrc.operation.links.RrcWebLinksExtractor;
import com.selvovo.connector.ibm.rrc.options.RrcListConfigurationOptions;
import com.selvovo.connector.ibm.rrc.rest.RrcXmlRequestProcessor;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

@ConditionalOperation(RrcIsRequirement.class)
public class RrcRetrieveRequirementArtifactOperation extends RetrieveArtifactOperation {

    @Inject
    private RrcRestClient client;
    @Inject
    private ArtifactService service;
    @Inject
    private ArtifactRepository repository;
    @Inject
    private ArtifactOptionsProvider optionsProvider;
    @Inject
    private RepositoryStateProvider repoState;
    @Inject
    private ArtifactFieldProfile profile;

    @Override
    protected Artifact retrieveArtifact(ArtifactHandle handle) throws ArtifactNotFoundException {
        // The location check runs before any request, so any failure it raises comes before
        // network traffic.
        RrcStreamOperationHelper.verifyGcLocation(handle, repository);
        RrcRequirementModel requirementModel = retrieveResources(handle);
        // The schema scope is derived from both the handle and the fetched model, so the working
        // copy can only be created after retrieval, and convert must follow because it writes into
        // this schema.
        ArtifactWorkingCopy workingCopy = createWorkingCopy(requirementModel, handle);
        convert(requirementModel, workingCopy);
        // Links come last because the link query reads attributes that are already on the working
        // copy, such as the resource URI and the project.
        retrieveAndConvertLinks(workingCopy);
        return workingCopy.toArtifact();
    }

    private RrcRequirementModel retrieveResources(ArtifactHandle handle) {
        RestResponse<OslcResource> requirementResource = retrieveRequirement(handle);
        // The requirement and its module are fetched separately; the module is null when the
        // requirement belongs to no module.
        RrcModule parentModuleResource = retrieveParentModule(handle);
        return new RrcRequirementModel(requirementResource, parentModuleResource);
    }

    private RestResponse<OslcResource> retrieveRequirement(ArtifactHandle handle) {
        // A handle whose configuration equals NOT_APPLICABLE takes the default-stream path; any
        // other configuration is fetched directly.
        if (isDefaultConfig(handle)) {
            return retrieveFromDefaultConfig(handle);
        }
        return client.doGet(handle, "/resources/{#resourceID}", OslcResource.class);
    }

    private boolean isDefaultConfig(ArtifactHandle handle) {
        return handle.getAttributeChecked(RrcFieldTemplates.CONFIGURATION).equals(RrcListConfigurationOptions.NOT_APPLICABLE);
    }

    private RestResponse<OslcResource> retrieveFromDefaultConfig(ArtifactHandle handle) {
        // This first fetch, made without a stream, supplies the component from which the default
        // stream location is read.
        RestResponse<OslcResource> initialRetrieve = client.doGet(handle, "/resources/{#resourceID}",
                OslcResource.class);
        try {
            return client.doGet(entityWithDefaultStream(handle, initialRetrieve), "/resources/{#resourceID}",
                    OslcResource.class);
        } catch (ArtifactNotFoundException e) {
            // Only a not-found error in the default stream falls back to the first response; any
            // other failure propagates.
            return initialRetrieve;
        }
    }

    private ArtifactWorkingCopy entityWithDefaultStream(ArtifactHandle handle, RestResponse<OslcResource> resource) {
        // This temporary working copy has no module and serves only to read the component's
        // default-stream-location property; it is not the artifact that is returned.
        ArtifactWorkingCopy entity = createWorkingCopy(new RrcRequirementModel(resource, null), handle);
        String defaultStreamLocation = entity.getAttributeChecked(RrcFields.COMPONENT).getProperty(
                "com.selvovo.connector.ibm.rrc.default-stream-location");
        // The configuration is replaced by a value labelled defaultStream whose resourceUri
        // property is the stream location, so the second GET resolves the resource in that stream.
        entity.setAttribute(
                RrcFieldTemplates.CONFIGURATION,
                ValueWithLabel.create("defaultStream", "defaultStream", ImmutableMap.of(
                        "com.selvovo.connector.ibm.oslc.resourceUri", defaultStreamLocation)));
        return entity;
    }

    @Nullable
    private RrcModule retrieveParentModule(ArtifactHandle handle) {
        String moduleUri = fetchModuleUri(handle);
        // With no module URI no request is made and the module is null.
        return moduleUri == null ? null : client.doGet(handle, moduleUri, RrcModule.class).getPayload();
    }

    private ArtifactWorkingCopy createWorkingCopy(RrcRequirementModel model, ArtifactHandle handle) {
        ArtifactSchemaScope scope = newArtifactSchemaScope();
        // The scope provider fills the schema from the handle, the fetched model and the
        // configured options.
        RrcRequirementScopeProvider provider = new RrcRequirementScopeProvider(handle, model, optionsProvider);
        provider.populate(scope);
        return newArtifactWorkingCopy(scope);
    }

    @Nullable
    private String fetchModuleUri(ArtifactHandle handle) {
        RrcPrivateApiResource privateArtifact = fetchResourceWithPrivateApi(handle);
        // Null here means the artifact is in no module, which in turn makes retrieveParentModule
        // skip its request.
        return privateArtifact.getModuleUri();
    }

    private RrcPrivateApiResource fetchResourceWithPrivateApi(ArtifactHandle handle) {
        // This request goes through the private API with the XML request processor, unlike the
        // main resource GET.
        return client.with(new RrcXmlRequestProcessor()).forPrivateApi()
                .doGet(handle, "/resources/{#resourceID}", RrcPrivateApiResource.class).getPayload();
    }

    private void convert(RrcRequirementModel model, ArtifactWorkingCopy workingCopy) {
        // The artifact format is written into the resource before unmarshalling so that the format
        // field is filled from it; the supported-format check can only run after unmarshalling.
        setArtifactFormatOnResource(model.getResource(), workingCopy);
        unmarshall(model, workingCopy);
        verifySupportedArtifactFormat(workingCopy);
        if (model.hasParentModule()) {
            // hasParentModule guards this call; checkNotNull throws NullPointerException if the
            // module is null anyway.
            addParentModule(Preconditions.checkNotNull(model.getParentModule()), workingCopy);
        }
    }

    private void unmarshall(RrcRequirementModel model, ArtifactWorkingCopy workingCopy) {
        RrcArtifactUnmarshaller unmarshaller = RrcArtifactUnmarshaller.createUnmarshaller(workingCopy, service,
                repository, repoState, client, newHandleBuilder(), optionsProvider);
        // The resource's ETag is passed along, and the formatted-ID converter uses the module's
        // member prefix, or an empty prefix when there is no module.
        unmarshaller.unmarshalArtifact(model.getResource(), model.getETag(), getFormattedIdConverter(model),
                workingCopy);
    }

    private void setArtifactFormatOnResource(OslcResource resource, ArtifactWorkingCopy workingCopy) {
        String artifactFormatUri = getArtifactFormatUri(workingCopy);
        String artifactFormatValue = ArtifactFormatValue.getArtifactFormatUri(resource);
        // The property URI comes from the schema's artifact-format field and the value from the
        // resource itself, so both must exist when this runs.
        resource.setPropertyResource(artifactFormatUri, artifactFormatValue);
    }

    private String getArtifactFormatUri(ArtifactWorkingCopy workingCopy) {
        Field<ValueWithLabel> artifactFormatField = workingCopy.getSchema().getFieldChecked(RrcFieldTemplates.ARTIFACT_FORMAT);
        return OslcUtil.getFullPropertyUri(artifactFormatField);
    }

    private RrcFormattedIdConverter getFormattedIdConverter(RrcRequirementModel model) {
        return new RrcFormattedIdConverter(getFormattedIdPrefix(model.getParentModule()));
    }

    /**
     * Requirements outside a module get the empty string as their formatted-ID prefix.
     */
    private String getFormattedIdPrefix(@Nullable RrcModule parentModule) {
        if (parentModule != null) {
            return parentModule.getFormattedIdPrefixForMembers();
        }
        return "";
    }

    private void verifySupportedArtifactFormat(ArtifactWorkingCopy workingCopy) {
        // toArtifact yields a snapshot that is used only for this check; the working copy stays
        // open for later changes.
        RrcArtifactFormatField.checkSupportedArtifactFormat(workingCopy.toArtifact());
    }

    private boolean shouldRetrieveLinks(ArtifactWorkingCopy workingCopy) {
        // This is true when at least one ArtifactLink or WebLink field is requested by the
        // profile; otherwise no link query is made at all.
        return FieldIterable.from(workingCopy)
                .filter(FieldPredicates.or(FieldPredicates.ofType(ArtifactLink.class),
                        FieldPredicates.ofType(WebLink.class))).stream().anyMatch(profile::shouldRetrieve);
    }

    private void retrieveAndConvertLinks(ArtifactWorkingCopy workingCopy) {
        if (shouldRetrieveLinks(workingCopy)) {
            String resourceUri = retrieveResourceUri(workingCopy);
            RrcLinkQueryResponse response = retrieveLinksFromRepository(workingCopy, resourceUri);
            extractInternalLinks(workingCopy, resourceUri, response);
            extractWebLinks(workingCopy, resourceUri, response);
        }
    }

    private String retrieveResourceUri(ArtifactWorkingCopy workingCopy) {
        String originalResourceUri = workingCopy.getAttributeChecked(RrcFieldTemplates.RESOURCE_URI).toString();
        // The stored resource URI is rewritten to its private-API path. That form serves as the
        // query's source and is given to both extractors.
        return client.forPrivateApi().updateResourcePath(originalResourceUri);
    }

    private void extractInternalLinks(ArtifactWorkingCopy workingArtifact, String resourceUri,
            RrcLinkQueryResponse response) {
        RrcArtifactLinksExtractor internalLinkExtractor = new RrcArtifactLinksExtractor(repository,
                Preconditions.checkNotNull(getArtifactLinkFactory()), resourceUri, client);
        // Internal artifact links and web links are drawn from the same response, grouped by link
        // type.
        internalLinkExtractor.extractLinkFieldValues(workingArtifact, response.getLinksByType());
    }

    private void extractWebLinks(ArtifactWorkingCopy workingArtifact, String resourceUri, RrcLinkQueryResponse response) {
        RrcWebLinksExtractor externalLinkExtractor = new RrcWebLinksExtractor(repository,
                Preconditions.checkNotNull(getArtifactLinkFactory()), resourceUri);
        externalLinkExtractor.extractLinkFieldValues(workingArtifact, response.getLinksByType());
    }

    private RrcArtifactLinkFactory getArtifactLinkFactory() {
        // Each call creates a new factory that forwards to the superclass's protected builder
        // methods, letting the extractors create handles and links without subclassing this
        // operation.
        return new RrcArtifactLinkFactory() {
            @Override
            public ArtifactLinkBuilder createArtifactLinkBuilder(ArtifactWorkingCopy targetArtifact, Field<?> field) {
                return newArtifactLinkBuilder(targetArtifact, field);
            }

            @Override
            public ArtifactHandleBuilder createHandleBuilder() {
                return newHandleBuilder();
            }

            @Override
            public WebLinkBuilder createWebLinkBuilder(ArtifactWorkingCopy targetArtifact,
                    Field<List<WebLink>> field) {
                return newWebLinkBuilder(targetArtifact, field);
            }
        };
    }

    private RrcLinkQueryResponse retrieveLinksFromRepository(ArtifactWorkingCopy workingArtifact, String sourceUri) {
        ValueWithLabel project = workingArtifact.getAttributeChecked(ArtifactFields.PROJECT);
        // The query is scoped to the artifact's project as owning context and matches links where
        // the resource is either source or target.
        return client.with(new RrcXmlRequestProcessor()).forPrivateApi().owningContext(project)
                .doGet(workingArtifact, "/links?sourceOrTarget={resourceUri}", RrcLinkQueryResponse.class, sourceUri)
                .getPayload();
    }

    private void addParentModule(RrcModule parentModule, ArtifactWorkingCopy populatedWorkingCopy) {
        ArtifactHandleBuilder handleBuilder = newHandleBuilder();
        // The module handle uses the ID parsed from the module URI and the requirement type. Its
        // configuration is copied from the working copy, or NOT_APPLICABLE when none is set, so
        // the parent resolves in the same configuration.
        handleBuilder.setAttribute(RrcFields.ID,
                OslcUtil.getResourceIdFromUri(Preconditions.checkNotNull(parentModule).getURI()));
        handleBuilder.setAttribute(RrcFields.TYPE, RrcTypes.getRequirementType());
        handleBuilder.setAttribute(RrcFieldTemplates.CONFIGURATION,
                MoreObjects.firstNonNull(populatedWorkingCopy.getAttribute(RrcFieldTemplates.CONFIGURATION),
                        RrcListConfigurationOptions.NOT_APPLICABLE));

        ArtifactLink moduleLink = ArtifactLink.create(handleBuilder.create());
        populatedWorkingCopy.setAttribute(ArtifactFields.PARENT_ARTIFACT, moduleLink);

        Date modifiedDate = populatedWorkingCopy.getAttribute(RrcFields.MODIFIED_ON);
        // The revision combines the modified date with the module URI, so it reflects both; for
        // example, the same modified date under two different modules gives two different
        // composite values.
        CompositeRevisionBuilder revision = Revision.composite().add(modifiedDate)
                .add(Preconditions.checkNotNull(parentModule).getURI());
        populatedWorkingCopy.setAttribute(RrcFields.REVISION, revision.create());
    }
}
