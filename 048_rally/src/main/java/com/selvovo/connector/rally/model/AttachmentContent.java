/*
 * Request body for attachment content: the given text is stored under "Content" in a map, and that
 * map is serialized under the AttachmentContent key.
 */
package com.selvovo.connector.rally.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;

public class AttachmentContent {
	@SerializedName("AttachmentContent")
	private final Map<String, Object> attachmentContent = new HashMap<String, Object>();

	static final String ELEMENT_NAME_CONTENT = "Content";

	public AttachmentContent(@NonNull String content) {
		attachmentContent.put(ELEMENT_NAME_CONTENT, content);
	}

	@SuppressWarnings("null")
	@NonNull
	public String getContent() {
		// Returns the text that the constructor stored under the Content key, cast back to String.
		return (String) attachmentContent.get(ELEMENT_NAME_CONTENT);
	}

}
