/*
 * Applies an artifact delta to a remote item through the injected SOAP client, in a fixed order.
 * It builds a TTItem from the delta and moves the parent package first when required. It sends a
 * transition request only if some changed field lies outside the comment-only set, and posts new
 * comments separately. Finally it turns removed item links and web links into delete-attachment
 * requests. The injected client and conversions are shared by every step and passed on to the
 * helper classes.
 */
package com.selvovo.connector.serena.businessmanager.crud;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.artifact.UpdateArtifactOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.connector.serena.businessmanager.model.TTItem;
import com.selvovo.connector.serena.businessmanager.model.soap.DeleteAttachmentRequest;
import com.selvovo.connector.serena.businessmanager.model.soap.DeleteAttachmentResponse;
import com.selvovo.connector.serena.businessmanager.model.soap.TransitionItemRequest;
import com.selvovo.connector.serena.businessmanager.model.soap.TransitionItemResponse;
import com.selvovo.connector.serena.businessmanager.schema.SbmFields;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class SbmUpdateArtifactOperation extends UpdateArtifactOperation {

	/**
	 * Fields whose change alone needs no transition call; it holds only COMMENTS, so a delta
	 * changing just {COMMENTS} skips the TransitionItemRequest.
	 */
	private static final Set<Field<?>> NON_TRANSITION_FIELDS = new HashSet<Field<?>>(Arrays.<Field<?>> asList(
			SbmFields.COMMENTS));

	@Inject
	private SoapClient client;

	@Inject
	private Conversions conversions;

	@Override
	@Blocking
	protected void updateArtifact(ArtifactDelta artifactDelta) throws ArtifactNotFoundException {

		// The item is built from the delta before any remote call, so it reflects the requested
		// values rather than whatever the package move leaves on the server.
		TTItem item = new SbmArtifactItemBuilder(artifactDelta, conversions).build();

		if (SbmParentPackageUpdater.isParentPackageUpdateRequired(artifactDelta)) {
			// update the parent package first
			SbmParentPackageUpdater packageMover = new SbmParentPackageUpdater(artifactDelta, client, conversions);
			packageMover.updateParentPackage();
		}

		// Only send a Transition Item Request if a field other than the comments changed.
		if (hasTransitionRequiredField(artifactDelta)) {
			TransitionItemRequest request = new TransitionItemRequest(item);
			// The response is typed as TransitionItemResponse but discarded; failures surface only
			// as exceptions from doCall.
			client.doCall("sbmappservices72", TransitionItemResponse.class, request);
		}

		// Comments are excluded from the transition check above, so new comments must be sent here
		// or they would be lost.
		if (!artifactDelta.getCommentsDelta().getNewComments().isEmpty()) {
			new SbmCommentCreator(conversions, artifactDelta, client).create();
		}

		List<ArtifactLink> removedArtifactLinks = artifactDelta.getArtifactLinksDelta(SbmFields.ITEM_LINKS)
				.getRemovedValues();
		// Removed links are deleted as attachments; an empty removed list converts to no requests
		// and makes no calls.
		deleteAttachments(removedArtifactLinks, SbmFields.ITEM_LINKS, artifactDelta);

		List<WebLink> removedWebLinks = artifactDelta.getWebLinksDelta(SbmFields.WEBLINKS).getRemovedValues();
		deleteAttachments(removedWebLinks, SbmFields.WEBLINKS, artifactDelta);

	}

	/**
	 * Returns true at the first changed field not in NON_TRANSITION_FIELDS. For {COMMENTS, TITLE}
	 * it returns true on TITLE; for an empty set or {COMMENTS} it returns false.
	 */
	private boolean hasTransitionRequiredField(ArtifactDelta artifactDelta) {
		Set<Field<?>> changedFields = artifactDelta.getChangedFields();
		for (Field<?> f : changedFields) {
			if (!NON_TRANSITION_FIELDS.contains(f)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Converts the removed values for the given field into DeleteAttachmentRequest objects with
	 * the entity-scoped conversions, then issues one service call per request, in list order.
	 */
	private <T> void deleteAttachments(List<T> toRemove, Field<List<T>> field, ArtifactDelta artifactDelta) {
		List<DeleteAttachmentRequest> requests = conversions.forEntity(artifactDelta).convert(field, toRemove)
				.toListOf(DeleteAttachmentRequest.class);
		for (DeleteAttachmentRequest deleteRequest : requests) {
			client.doCall("sbmappservices72", DeleteAttachmentResponse.class, deleteRequest);
		}

	}

}
