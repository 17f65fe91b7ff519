/*
 * Reads a record's attachments and builds the URL of its attachment collection.
 * retrieveAttachmentsFromServer fetches the feed for a working copy. convertAttachments turns the
 * valid entries into attachments and stores them in the working copy's attachments field. Both
 * rely on getAttachmentUrl, which combines the entity's database, type and id with the
 * repository's attachment field id. The create-attachment operation also calls getAttachmentUrl to
 * find where to post new files.
 */
package com.selvovo.connector.ibm.clearquest.crud;

import com.google.common.base.Strings;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.clearquest.ClearQuestFieldTemplates;
import com.selvovo.connector.ibm.clearquest.ClearQuestUrl;
import com.selvovo.connector.ibm.clearquest.model.AttachmentFeed;
import com.selvovo.connector.ibm.clearquest.model.AttachmentFeedEntry;

import java.util.ArrayList;
import java.util.List;

class ClearQuestAttachmentHandler {
	private final ArtifactRepository repository;

	ClearQuestAttachmentHandler(ArtifactRepository repository) {
		this.repository = repository;
	}

	/**
	 * The working copy must already hold database, type and id, because getAttachmentUrl reads all
	 * three with checked getters.
	 */
	List<AttachmentFeedEntry> retrieveAttachmentsFromServer(ArtifactWorkingCopy workingCopy, RestClient client) {
		final String attachmentUrl = getAttachmentUrl(workingCopy);
		final AttachmentFeed attachmentFeed = client.doGet(attachmentUrl, AttachmentFeed.class);
		return attachmentFeed.getEntries();
	}

	void convertAttachments(ArtifactWorkingCopy workingCopy, List<AttachmentFeedEntry> attachmentEntries,
			AttachmentBuilder attachmentBuilder) {
		// The attribute is set to this freshly built list. A feed that is empty, or that has no
		// valid entries, therefore yields an empty attachment list.
		List<Attachment> attachments = new ArrayList<Attachment>();
		for (AttachmentFeedEntry attachmentEntry : attachmentEntries) {
			if (attachmentEntry.isValid()) {
				attachments.add(toAttachment(attachmentEntry, attachmentBuilder));
			}
		}
		workingCopy.setAttribute(ArtifactFields.ATTACHMENTS, attachments);
	}

	private Attachment toAttachment(AttachmentFeedEntry attachmentEntry, AttachmentBuilder attachmentBuilder) {
		// Each entry starts from an empty builder derived from the one passed in, rather than
		// setting values on the shared builder.
		final AttachmentBuilder builder = attachmentBuilder.newEmptyBuilder();
		builder.setAttribute(ClearQuestFieldTemplates.ATTACHMENT_ID, Long.valueOf(attachmentEntry.getId()));
		// A null description becomes an empty string and surrounding whitespace is trimmed, e.g. "
		// notes \n" becomes "notes".
		builder.setAttribute(AttachmentFields.DESCRIPTION, Strings.nullToEmpty(attachmentEntry.getDescription()).trim());
		builder.setAttribute(AttachmentFields.FILENAME, attachmentEntry.getFileName());
		builder.setAttribute(AttachmentFields.LOCATION, attachmentEntry.getLocation());
		builder.setAttribute(AttachmentFields.SIZE, attachmentEntry.getFileSize());
		return builder.create();
	}

	String getAttachmentUrl(Entity entity) {
		ValueWithLabel db = entity.getAttributeChecked(ClearQuestFieldTemplates.DB);
		ValueWithLabel type = entity.getAttributeChecked(ArtifactFields.TYPE);
		Long artifactId = entity.getAttributeChecked(ClearQuestFieldTemplates.ID);
		// The attachment field id is read from the repository, not from the entity, so every
		// record of this repository uses the same value.
		String attachmentFieldId = repository.getAttributeChecked(ClearQuestFieldTemplates.ATTACHMENT_FIELD_ID);
		return new ClearQuestUrl(repository).attachmentCollectionPath(db.getId(), type.getId(), artifactId, attachmentFieldId);
	}
}
