/*
 * Reads an attachment's content from the "AttachmentContent" JSON object, together with the
 * operation status. Both fields start non-null, so a directly constructed instance returns null
 * content and an empty status.
 */
package com.selvovo.connector.rally.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Top-level container for an attachment content response.
 */
public class RetrieveAttachmentResponse implements RallyResponse {

	@SerializedName("AttachmentContent")
	private final Map<String, Object> attachmentContent = new HashMap<>();

	@SerializedName("OperationResult")
	private final ResultStatus status = new ResultStatus();

	@Nullable
	public String getContent() {
		// Looks up the "Content" key of the raw map; a non-string value there fails the cast.
		return (String) attachmentContent.get("Content");
	}

	@Override
	public ResultStatus getStatusObject() {
		return status;
	}

}
