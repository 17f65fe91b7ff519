/*
 * Maps the enabled flag and upload limit from attachment settings JSON. A missing enabled flag
 * reads as false, while a missing limit stays null.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

public class JiraAttachmentMetaResponse {

	@Nullable
	@SerializedName("enabled")
	private Boolean enabled;

	@Nullable
	@SerializedName("uploadLimit")
	private Long uploadLimit;

	JiraAttachmentMetaResponse() {
	}

	public boolean isEnabled() {
		return JiraBooleanValueRetriever.retrieveValue(enabled);
	}

	@Nullable
	public Long getUploadLimit() {
		return uploadLimit;
	}

}
