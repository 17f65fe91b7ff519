/*
 * Updates an existing requirement artifact on the RRC server. updateArtifact first rejects any
 * type that is not a requirement and verifies the GC location, then calls the handler's
 * beforeUpdate outside the change set. Inside RrcChangeSetHandler it runs performUpdate and then
 * afterUpdate with the same stream context. performUpdate sends a GET and a PUT only when some
 * changed field passes both update filters. It writes those fields into the fetched resource
 * before sending it back.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.artifact.UpdateArtifactOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.converter.OslcArtifactMarshaller;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;
import com.selvovo.connector.ibm.rrc.RrcTypes;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcArtifactFormatField;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFieldTemplates;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFields;
import com.selvovo.connector.ibm.rrc.converter.OslcMarshallableFieldPredicate;
import com.selvovo.connector.ibm.rrc.converter.RrcArtifactMarshaller;
import com.selvovo.connector.ibm.rrc.models.changeset.RrcStreamContext;

import java.text.MessageFormat;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Operation to update an existing RRC resource
 * 
 */
public class RrcUpdateArtifactOperation extends UpdateArtifactOperation {

	/**
	 * The injected collaborators are read only when updateArtifact runs, so they must already be
	 * set; the client is shared with the change-set handler, the update handler and the
	 * marshaller.
	 */
	@Inject
	private RrcRestClient client;

	@Inject
	private ArtifactRepository repository;

	@Inject
	private RepositoryStateProvider stateProvider;

	/**
	 * The order matters: checkType throws before any remote call, beforeUpdate runs before the
	 * change set opens, and afterUpdate runs inside it only after performUpdate returns without
	 * throwing.
	 */
	@Override
	@Blocking
	protected void updateArtifact(ArtifactDelta artifactDelta) throws ArtifactNotFoundException {
		final Artifact artifact = artifactDelta.toArtifact();
		checkType(artifact);
		RrcStreamOperationHelper.verifyGcLocation(artifact, repository);

		RrcRequirementUpdateOperationHandler updateHandler = getHandler(artifact);
		updateHandler.beforeUpdate(artifactDelta);
		// The lambda receives the stream context, and both the resource requests and afterUpdate
		// use that one context.
		new RrcChangeSetHandler(client).perform(artifact, context -> {
			performUpdate(artifactDelta, context);
			updateHandler.afterUpdate(context, artifactDelta);
		});
	}

	private void performUpdate(final ArtifactDelta artifactDelta, RrcStreamContext context) {
		// If every changed field is filtered out (read-only and neither summary nor an artifact
		// format field, or not OSLC-marshallable), no GET or PUT is sent, but afterUpdate still
		// runs.
		if (!getFieldsToUpdate(artifactDelta.getChangedFields()).isEmpty()) {
			// if generic fields changed, then do an update
			OslcResource resourceToUpdate = client.doGet(context, "/resources/{#resourceID}", OslcResource.class)
					.getPayload();
			// The artifact's values for the filtered fields are written into the resource just
			// fetched, and the PUT then sends that whole resource back.
			marshalArtifactIntoOslcResource(artifactDelta, resourceToUpdate);
			client.doPut(context, "/resources/{#resourceID}", Operation.NoValue.class, resourceToUpdate);
		}
	}

	/**
	 * Throws an unchecked UnsupportedOperationException whose message names the requirement type's
	 * label.
	 */
	private void checkType(Artifact artifact) {
		if (!RrcTypes.isRequirementType(artifact.getAttributeChecked(RrcFields.TYPE))) {
			throw new UnsupportedOperationException(MessageFormat.format(
					"Update only allowed for artifacts of type {0}.", RrcTypes.getRequirementType().getLabel()));
		}
	}

	/**
	 * Called only after checkType has passed the same isRequirementType test on the same field, so
	 * the requirement branch is taken; the format category is read only for the error message.
	 */
	private RrcRequirementUpdateOperationHandler getHandler(Artifact artifact) {
		final ValueWithLabel type = artifact.getAttributeChecked(RrcFields.TYPE);
		final ValueWithLabel formatCategory = artifact.getAttributeChecked(RrcFieldTemplates.ARTIFACT_FORMAT_CATEGORY);
		if (RrcTypes.isRequirementType(type)) {
			return new RrcRequirementUpdateOperationHandler(client, repository, stateProvider);
		}
		throw new ConnectorException("Update operation not supported for artifacts of type " + type.getLabel() + ": "
				+ formatCategory.getLabel());
	}

	/**
	 * The field list is computed again here from the same changed fields that performUpdate
	 * tested, and the marshaller gets only that list plus the artifact's type URI.
	 */
	private void marshalArtifactIntoOslcResource(ArtifactDelta artifactDelta, OslcResource oslcResource) {
		List<Field<?>> fieldsToUpdate = getFieldsToUpdate(artifactDelta.getChangedFields());
		OslcArtifactMarshaller marshaller = new RrcArtifactMarshaller(fieldsToUpdate,
				RrcTypes.getTypeUri(artifactDelta.toArtifact()), repository, stateProvider, client);
		marshaller.marshalIntoExisting(artifactDelta.toArtifact(), oslcResource);
	}

	/**
	 * The suitability filter runs first and the marshallability filter second; Guava's toList
	 * returns an immutable list, which is empty when nothing qualifies.
	 */
	private List<Field<?>> getFieldsToUpdate(Iterable<Field<?>> schema) {
		return FluentIterable.from(schema).filter(new SuitableForUpdatePredicate())
				.filter(new OslcMarshallableFieldPredicate()).toList();
	}

	/**
	 * Accepts the summary field even when it is read-only; any other field must be writable or be
	 * an artifact format field, and null is rejected.
	 */
	private static final class SuitableForUpdatePredicate implements Predicate<Field<?>> {
		@Override
		public boolean apply(@Nullable Field<?> field) {
			if (field == null) {
				return false;
			}
			FieldTemplate<?> fieldTemplate = field.getFieldTemplate();
			if (ArtifactFields.SUMMARY.equals(fieldTemplate)) {
				return true;
			}
			return !field.isReadOnly() || RrcArtifactFormatField.isArtifactFormatField(field);
		}

	}

}
