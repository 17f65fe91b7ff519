/*
 * Builds a request to delete the attachment behind a web link, reading the link's id field through
 * the shared conversions.
 */
package com.selvovo.connector.serena.businessmanager.convert.value;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.WebLinkFields;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.connector.serena.businessmanager.model.soap.DeleteAttachmentRequest;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * @componentType ToModelValueConverter
 * @goal Converts from {@link WebLink} to {@link DeleteAttachmentRequest}
 */
public class SbmWebLinkToDeleteAttachmentRequestConverter implements
		ToModelValueConverter<WebLink, DeleteAttachmentRequest> {

	@Inject
	private Conversions conversions;

	@Override
	public @Nullable DeleteAttachmentRequest toModelValue(Entity entity, Field<WebLink> field, WebLink value) {
		// The id is read by converting the web link as an entity, so it is whatever string the
		// link's ID field converts to.
		String attachmentId = conversions.forEntity(value).convertValueOf(WebLinkFields.ID).to(String.class);
		// A web link with no id gives null rather than a request.
		return attachmentId == null ? null : new DeleteAttachmentRequest(attachmentId);
	}

}
