/*
 * Request body for creating an attachment. It copies the caller's fields into a map that is
 * serialized under "Attachment", and the setters add or overwrite the Artifact, ContentType, Size
 * and Content entries.
 */
package com.selvovo.connector.rally.model;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class AttachmentRequest {

	@SuppressWarnings("unused")
	@SerializedName("Attachment")
	private final Map<String, Object> attachment = new HashMap<String, Object>();

	public AttachmentRequest(Map<String, Object> attachmentRequestFields) {
		// Copies the entries, so later changes to the caller's map do not reach this request; a
		// setter called afterwards overwrites any entry of the same name.
		attachment.putAll(attachmentRequestFields);
	}

	public void setContentReferenceUri(String artifactReferenceUri) {
		attachment.put("Artifact", artifactReferenceUri);
	}

	public void setContentType(String contentType) {
		attachment.put("ContentType", contentType);
	}

	public void setSize(long size) {
		// The size is stored boxed as a Long in the map.
		attachment.put("Size", size);
	}

	public void setContentReference(Reference contentReference) {
		attachment.put("Content", contentReference);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("attachment", attachment).toString();
	}

}
