/*
 * Deletes a work item attachment over REST and is chosen when TfsRestAvailablePredicate holds. It
 * fetches the work item with its relations, finds the list index of the AttachedFile relation
 * whose id attribute matches the attachment ID, and sends a JSON Patch remove of
 * /relations/{index} to the same URL. The index is a list position, so it must come from the list
 * fetched just before the patch; removing a relation shifts the positions after it.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.attachment.DeleteArtifactAttachmentOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsRestUrlUtils;
import com.selvovo.connector.microsoft.tfs.condition.TfsRestAvailablePredicate;
import com.selvovo.connector.microsoft.tfs.rest.TfsWorkItemRequestProcessor;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItem;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemFieldOperation;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemRelation;
import com.selvovo.connector.microsoft.tfs.schema.TfsAttachmentFields;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

@ConditionalOperation(TfsRestAvailablePredicate.class)
public class TfsDeleteAttachmentUsingRestOperation extends DeleteArtifactAttachmentOperation {

	@Inject
	private RestClient restClient;
	@Inject
	private ArtifactRepository repository;

	@Override
	protected void deleteAttachment(final ArtifactHandle artifactHandle, final Attachment attachment)
			throws ArtifactNotFoundException, AttachmentNotFoundException {

		final Long workItemId = artifactHandle.getAttributeChecked(TfsFieldTemplates.ID);
		final Long attachmentId = attachment.getAttributeChecked(TfsAttachmentFields.ID);

		final ValueWithLabel collection = artifactHandle.getAttributeChecked(TfsFieldTemplates.COLLECTION);
		final String workItemsUrl = TfsRestUrlUtils.getWitWorkitemsBaseUrl(repository, collection);
		// The $expand=Relations query asks for the relations to be included. The same URL, query
		// and all, is reused as the patch target.
		final String path = MessageFormat.format("{0}/{1}?$expand=Relations", workItemsUrl, //$NON-NLS-1$
				Long.toString(workItemId.longValue()));

		final TfsWorkItem tfsWorkItem = restClient.doGet(path, TfsWorkItem.class);
		final List<TfsWorkItemRelation> relations = tfsWorkItem.getRelations();
		final int relationNumber = getRelationNumber(attachmentId, relations, workItemId);
		deleteAttachment(relationNumber, path);
	}

	/**
	 * Returns the position in the list, not a relation ID. Null entries are skipped but still
	 * count, so a match after a null at index 0 returns 1.
	 */
	private static int getRelationNumber(final Long attachmentId, final List<TfsWorkItemRelation> relations,
			final Long workItemId) {
		for (int i = 0; i < relations.size(); i++) {
			final TfsWorkItemRelation relation = relations.get(i);
			if (relation != null && foundMatchingRelation(relation, attachmentId)) {
				return i;
			}
		}

		// Reached when no relation matches, including when the list is empty; the message names
		// both IDs.
		throw new AttachmentNotFoundException(
				MessageFormat.format("Attachment ''{0,number,#}'' does not exist on Work Item ''{1,number,#}''", //$NON-NLS-1$
						attachmentId, workItemId));
	}

	private static boolean foundMatchingRelation(final TfsWorkItemRelation relation, final Long attachmentId) {
		final Map<String, String> attributes = relation.getAttributes();

		// Only AttachedFile relations qualify. The attachment ID is compared as its decimal string
		// with the relation's id attribute, so 42L matches "42".
		return "AttachedFile".equals(relation.getRel()) && attributes != null //$NON-NLS-1$
				&& attachmentId.toString().equals(attributes.get("id")); //$NON-NLS-1$
	}

	private void deleteAttachment(final int relationNumber, final String path) {
		// The value is null because a remove carries none; the path points at the index found
		// above.
		final TfsWorkItemFieldOperation field = new TfsWorkItemFieldOperation("remove", //$NON-NLS-1$
				"/relations/" + relationNumber, null); //$NON-NLS-1$
		restClient.with(new TfsWorkItemRequestProcessor()).doPatch(path, TfsWorkItem.class,
				Collections.singletonList(field));
	}

}
