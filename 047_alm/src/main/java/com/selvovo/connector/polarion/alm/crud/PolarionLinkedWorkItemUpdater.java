/*
 * Brings the links between Polarion work items in line with an artifact delta for one edited work
 * item. update() picks the changed fields that are multi-valued with exactly ArtifactLink as
 * component type. For each such field it first removes the delta's removed links, then adds its
 * new links, one tracker request per link. Each linked artifact handle is resolved to an internal
 * URI, and the field's role direction decides whether the edited item is the request's source or
 * its target. Any null or false response result aborts the remaining updates with a
 * ConnectorException.
 */
package com.selvovo.connector.polarion.alm.crud;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.connector.polarion.alm.PolarionConstants;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionAddLinkedItemRequest;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionAddLinkedItemResponse;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionRemoveLinkedItemRequest;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionRemoveLinkedItemResponse;
import com.selvovo.connector.polarion.alm.schema.PolarionFields;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Removes and adds work item links to edited work items based on an artifact delta.
 */
public class PolarionLinkedWorkItemUpdater {
	private final SoapClient client;
	private final AuthenticationStateProvider stateProvider;
	private final ArtifactDelta delta;
	// internal Uri for the modified work item
	private final String internalUri;

	public PolarionLinkedWorkItemUpdater(SoapClient client, AuthenticationStateProvider stateProvider,
			ArtifactDelta delta) {
		this.client = client;
		this.stateProvider = stateProvider;
		this.delta = delta;

		// The edited work item's URI must already be on the delta's artifact. It is read once here
		// and becomes one end of every link request.
		this.internalUri = delta.toArtifact().getAttributeChecked(PolarionFields.WORK_ITEM_URI);
	}

	public void update() {
		// Fields are handled one after another, and within a field removals finish before
		// additions start, so a link both removed and re-added ends up present.
		for (Field<List<ArtifactLink>> multiLinkField : getChangedMultiLinkFields()) {
			removeLinkedWorkItems(multiLinkField);
			addLinkedWorkItems(multiLinkField);
		}
	}

	private List<Field<List<ArtifactLink>>> getChangedMultiLinkFields() {
		List<Field<List<ArtifactLink>>> artifactLinkFields = new ArrayList<Field<List<ArtifactLink>>>();
		for (Field<?> field : delta.getChangedFields()) {
			// The component type must be exactly ArtifactLink (==, not assignability), and the
			// field must be multi-valued, so single-valued link fields are never touched here.
			if (field.isMultiValue() && field.getComponentType() == ArtifactLink.class) {
				@SuppressWarnings("unchecked")
				Field<List<ArtifactLink>> multiValueArtifactLinkField = (Field<List<ArtifactLink>>) field;
				artifactLinkFields.add(multiValueArtifactLinkField);
			}
		}
		return artifactLinkFields;

	}

	private void removeLinkedWorkItems(Field<List<ArtifactLink>> multiLinkField) {
		// Only links the delta reports as removed are touched; links that stayed in the field get
		// no request.
		for (ArtifactLink link : delta.getArtifactLinksDelta(multiLinkField).getRemovedValues()) {
			// equals is case-sensitive, so only the exact value "owns" makes the edited item the
			// source.
			boolean isOwningLink = multiLinkField.getPropertyChecked(PolarionConstants.PROPERTY_ROLE_DIRECTION)
					.equals("owns");
			// Requests need internal URIs rather than handles, so each linked target is looked up
			// through a new retriever.
			String origTargetUri = new PolarionWorkItemRetriever(client, stateProvider)
					.lookupInternalUriFromArtifactHandle(link.getTarget());
			String sourceUri = isOwningLink ? internalUri : origTargetUri;
			String targetUri = isOwningLink ? origTargetUri : internalUri;
			// The role ID comes from the field's properties, so every link in one field is sent
			// with the same role.
			PolarionRemoveLinkedItemRequest request = new PolarionRemoveLinkedItemRequest(sourceUri, targetUri,
					multiLinkField.getPropertyChecked(PolarionConstants.PROPERTY_ROLE_ID));
			PolarionRemoveLinkedItemResponse response = PolarionSoapOperation
					.createTrackerOperation(client, stateProvider).execute(request,
							PolarionRemoveLinkedItemResponse.class);
			// Validation happens after each request, so a failure leaves earlier links of this
			// field, and earlier fields, already changed on the server.
			validateRemoveResponse(multiLinkField, response);
		}
	}

	/**
	 * Package-visible so tests can pass responses directly. In MessageFormat the doubled quotes
	 * ''{0}'' print the field label inside single quotes.
	 */
	@VisibleForTesting
	void validateRemoveResponse(Field<List<ArtifactLink>> multiLinkField, PolarionRemoveLinkedItemResponse response) {
		Boolean linkedItemReturn = response.getRemoveLinkedItemReturn();
		if (linkedItemReturn == null) {
			throw new ConnectorException(MessageFormat.format(
					"Unable to remove link for field ''{0}'' based on null response", multiLinkField.getLabel()));
		} else if (!linkedItemReturn) { // returned a false;
			throw new ConnectorException(MessageFormat.format(
					"Link for field ''{0}'' cannot be removed based on response", multiLinkField.getLabel()));
		}
	}

	private void addLinkedWorkItems(Field<List<ArtifactLink>> multiLinkField) {
		// Runs after the removals for the same field, so a target found in both the removed and
		// the new list ends up linked.
		for (ArtifactLink link : delta.getArtifactLinksDelta(multiLinkField).getNewValues()) {
			boolean isOwningLink = multiLinkField.getPropertyChecked(PolarionConstants.PROPERTY_ROLE_DIRECTION)
					.equals("owns");
			// Uses the same source and target swap as removal, so a link is added in the same
			// orientation in which it would later be removed.
			String origTargetUri = new PolarionWorkItemRetriever(client, stateProvider)
					.lookupInternalUriFromArtifactHandle(link.getTarget());
			String sourceUri = isOwningLink ? internalUri : origTargetUri;
			String targetUri = isOwningLink ? origTargetUri : internalUri;

			PolarionAddLinkedItemRequest request = new PolarionAddLinkedItemRequest(sourceUri, targetUri,
					multiLinkField.getPropertyChecked(PolarionConstants.PROPERTY_ROLE_ID));

			// A new tracker operation is created for every link, as in removal.
			PolarionAddLinkedItemResponse response = PolarionSoapOperation.createTrackerOperation(client,
					stateProvider).execute(request, PolarionAddLinkedItemResponse.class);
			validateAddResponse(multiLinkField, response);
		}
	}

	@VisibleForTesting
	void validateAddResponse(Field<List<ArtifactLink>> multiLinkField, PolarionAddLinkedItemResponse response) {
		// Null and false are rejected separately, as in validateRemoveResponse, so the message
		// shows whether the server answered at all.
		Boolean linkedItemReturn = response.getAddLinkedItemReturn();
		if (linkedItemReturn == null) {
			throw new ConnectorException(MessageFormat.format(
					"Unable to add link for field ''{0}'' based on null response", multiLinkField.getLabel()));
		} else if (!linkedItemReturn) { // returned a false;
			throw new ConnectorException(MessageFormat.format(
					"Link for field ''{0}'' cannot be added based on response", multiLinkField.getLabel()));
		}
	}

}
