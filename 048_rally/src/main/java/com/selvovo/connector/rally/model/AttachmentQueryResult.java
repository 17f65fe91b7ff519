/*
 * Status wrapper whose Results key holds the attachments returned by an attachment query.
 */
package com.selvovo.connector.rally.model;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class AttachmentQueryResult extends ResultStatus {
	@SerializedName("Results")
	@Nullable
	private List<AttachmentResult> attachments;

	@SuppressWarnings("null")
	@NonNull
	public List<AttachmentResult> getAttachments() {
		// A missing Results key gives an empty list, never null; otherwise callers get an
		// immutable copy.
		if (attachments != null) {
			return ImmutableList.copyOf(attachments);
		} else {
			return ImmutableList.of();
		}
	}
}
