/*
 * Creates an artifact in RRC. createArtifact checks that the artifact's scope, format category and
 * global configuration location allow creation, then picks a folder or requirement handler by
 * type. It marshals the writable fields into an OSLC resource and posts it inside
 * RrcChangeSetHandler.perform, so a change set is opened before the post and delivered after it
 * when the stream requires one. The new resource URI becomes a handle carrying the ID, type and
 * configuration. A not-found error during the post is rethrown as a linked-artifact error when a
 * parent or folder link is known.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.google.common.base.MoreObjects;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.artifact.CreateArtifactOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.jazz.oslc.converter.OslcArtifactMarshaller;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcCreateResourceResponse;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;
import com.selvovo.connector.ibm.rrc.RrcTypes;
import com.selvovo.connector.ibm.rrc.artifact.schema.ArtifactFormatCategoryValue;
import com.selvovo.connector.ibm.rrc.artifact.schema.ModuleMembershipValue;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFieldTemplates;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFields;
import com.selvovo.connector.ibm.rrc.converter.RrcArtifactMarshaller;
import com.selvovo.connector.ibm.rrc.models.changeset.RrcStreamContext;
import com.selvovo.connector.ibm.rrc.options.RrcListConfigurationOptions;

import java.text.MessageFormat;
import java.util.List;
import java.util.function.Function;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class RrcCreateArtifactOperation extends CreateArtifactOperation {

  @Inject
  RrcRestClient client;
  @Inject
  private ArtifactRepository repository;
  @Inject
  private RepositoryStateProvider stateProvider;

  @Override
  protected ArtifactHandle createArtifact(ArtifactDelta input) {
    final Artifact artifact = input.toArtifact();

    // Validation runs before the handler is chosen, so the contextual-requirement and
    // unsupported-format cases fail with UnsupportedOperationException and a readable message
    // rather than the IllegalStateException in getCreateHandler.
    validateCreationSupported(artifact);
    RrcStreamOperationHelper.verifyGcLocation(artifact, repository);
    final RrcAbstractCreateOperationHandler createHandler = getCreateHandler(artifact);

    // Marshalling happens before createResource opens any change set, so a conversion failure
    // leaves no change set to discard.
    final OslcResource resourceToCreate = marshallToOslcPayload(artifact, createHandler);

    final OslcCreateResourceResponse createdResource = createResource(artifact, resourceToCreate, createHandler);

    return toHandle(artifact, createdResource);
  }

  /**
   * Folder types are tested first and skip the requirement checks. Anything else must be a
   * requirement type, must not be a contextual requirement, and must have a format category
   * supported for creation. Otherwise an IllegalStateException names its type label.
   */
  private RrcAbstractCreateOperationHandler getCreateHandler(Artifact artifact) {
    RrcAbstractCreateOperationHandler handler;

    ValueWithLabel type = artifact.getAttributeChecked(RrcFields.TYPE);
    ValueWithLabel formatCategory = artifact.getAttributeChecked(RrcFieldTemplates.ARTIFACT_FORMAT_CATEGORY);

    if (RrcTypes.isFolderType(type)) {
      handler = new RrcFolderCreateOperationHandler(client, stateProvider);
    } else if (!RrcTypes.isRequirementType(type) || ModuleMembershipValue.isContextualRequirement(artifact)
        || !ArtifactFormatCategoryValue.isSupportedForCreation(formatCategory)) {
      throw new IllegalStateException(
          "Unknown artifact type: " + artifact.<ValueWithLabel> getAttributeChecked(RrcFields.TYPE).getLabel());
    } else {
      handler = new RrcRequirementCreateOperationHandler(client);
    }

    return handler;
  }

  private void validateCreationSupported(Artifact artifact) {

    if (ModuleMembershipValue.isContextualRequirement(artifact)) {
      throw new UnsupportedOperationException(MessageFormat
          .format("Connector does not support the creation of artifacts with ''{0}'' scope.",
              ModuleMembershipValue.CONTEXTUAL_REQUIREMENT.getLabel()));
    }

    ValueWithLabel formatCategory = artifact.getAttributeChecked(RrcFieldTemplates.ARTIFACT_FORMAT_CATEGORY);
    // True for a non-folder whose format category is not supported for creation; folders pass here
    // whatever their category.
    boolean isRequirementWithSupportedArtifactFormat =
        !RrcTypes.isFolder(artifact) && !ArtifactFormatCategoryValue.isSupportedForCreation(formatCategory);
    if (isRequirementWithSupportedArtifactFormat) {
      throw new UnsupportedOperationException(MessageFormat
          .format("Connector does not support the creation of artifacts in Artifact Format Category ''{0}''.",
              formatCategory.getLabel()));
    }
  }

  private OslcResource marshallToOslcPayload(Artifact artifact, RrcAbstractCreateOperationHandler createHandler) {
    // The handler's hook runs before the field list is computed and the marshaller is built, so
    // whatever it does to the artifact is seen by both.
    createHandler.beforeConversion(artifact);
    // Map representation of the created artifact that is ready to be marshalled to the API as JSON
    OslcArtifactMarshaller marshaller = new RrcArtifactMarshaller(getFieldsToWrite(artifact, createHandler),
        RrcTypes.getTypeUri(artifact), repository, stateProvider, client);
    return marshaller.marshal(artifact);
  }

  private OslcCreateResourceResponse createResource(Artifact artifact, OslcResource resource,
      RrcAbstractCreateOperationHandler createHandler) {
    RrcChangeSetHandler changeSetHandler = new RrcChangeSetHandler(client);
    // The function form of perform returns the post's response, which holds the new resource URI.
    // If the change set cannot be delivered, perform discards it and throws a retry exception, so
    // no handle is built.
    return changeSetHandler.perform(artifact, createAndGetResponse(resource, createHandler));
  }

  private Function<RrcStreamContext, OslcCreateResourceResponse> createAndGetResponse(OslcResource resource,
      RrcAbstractCreateOperationHandler createHandler) {
    return context -> createResourceAndGetResponse(context, resource, createHandler);
  }

  private OslcCreateResourceResponse createResourceAndGetResponse(RrcStreamContext context,
      OslcResource resourceToCreate, RrcAbstractCreateOperationHandler createHandler) {
    Artifact artifact = context.getArtifact();
    try {
      // The post is sent with the stream context, which carries the change set when the stream
      // required one.
      String path = createHandler.getPostUrl(artifact);
      return client.doPost(context, path, OslcCreateResourceResponse.class, resourceToCreate).getPayload();
    } catch (ArtifactNotFoundException e) {
      // A not-found error is treated as a missing related artifact. The parent artifact link is
      // preferred, then a non-null folder container link; with neither, a generic
      // ConnectorException is thrown.
      ArtifactHandle linkedArtifactHandle = null;
      if (artifact.getSchema().hasField(ArtifactFields.PARENT_ARTIFACT)) {
        linkedArtifactHandle = artifact.<ArtifactLink> getAttributeChecked(ArtifactFields.PARENT_ARTIFACT).getTarget();
      } else if (artifact.getSchema().hasField(RrcFieldTemplates.FOLDER_CONTAINER)) {
        ContainerLink folderLink = artifact.<ContainerLink> getAttribute(RrcFieldTemplates.FOLDER_CONTAINER);
        if (folderLink != null) {
          linkedArtifactHandle = folderLink.getTarget();
        }
      }
      if (linkedArtifactHandle != null) {
        throw new LinkedArtifactNotFoundException(linkedArtifactHandle, e.getMessage(), e);
      }
      throw new ConnectorException(MessageFormat.format("Related artifact not found while creating artifact {0}", artifact),
          e);
    }
  }

  /**
   * Keeps only the fields the handler allows writing, and drops derived fields, the location field
   * and the resource URI field from the create payload.
   */
  private List<Field<?>> getFieldsToWrite(Entity entity, final RrcAbstractCreateOperationHandler createHandler) {
    return FluentIterable.from(entity.getSchema().getFields()).filter(new Predicate<Field<?>>() {

      @Override
      public boolean apply(@Nullable Field<?> field) {
        // The predicate's parameter is nullable, so null fields are excluded.
        if (field == null) {
          return false;
        }
        if (!createHandler.writeEnabled(field)) {
          return false;
        }
        FieldTemplate<?> fieldTemplate = field.getFieldTemplate();
        return !(RrcFields.isDerivedField(field) || ArtifactFields.LOCATION.equals(fieldTemplate) || RrcFieldTemplates.RESOURCE_URI.equals(fieldTemplate));
      }
    }).toList();
  }

  private ArtifactHandle toHandle(Artifact artifact, OslcCreateResourceResponse resource) {
    // The handle's ID is taken from the new resource URI in the response. A missing configuration
    // is stored as NOT_APPLICABLE.
    String resourceId = OslcUtil.getResourceIdFromUri(resource.getNewResourceUri());
    ValueWithLabel type = artifact.getAttributeChecked(ArtifactFields.TYPE);
    ValueWithLabel configuration = artifact.getAttribute(RrcFieldTemplates.CONFIGURATION);
    return newHandleBuilder().setAttribute(RrcFields.ID, resourceId).setAttribute(ArtifactFields.TYPE, type)
        .setAttribute(RrcFieldTemplates.CONFIGURATION,
            MoreObjects.firstNonNull(configuration, RrcListConfigurationOptions.NOT_APPLICABLE))
        .create();
  }

}
