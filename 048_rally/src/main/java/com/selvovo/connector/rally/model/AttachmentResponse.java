/*
 * Response for an attachment request that may hold a QueryResult with attachments, an
 * OperationResult, or both.
 */
package com.selvovo.connector.rally.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class AttachmentResponse implements RallyResponse, HasResults<AttachmentResult> {

	@Nullable
	@SerializedName("OperationResult")
	private OperationResult operationResult;

	@Nullable
	@SerializedName("QueryResult")
	private AttachmentQueryResult attachmentQueryResult;

	@SuppressWarnings("null")
	@NonNull
	@Override
	public ResultStatus getStatusObject() {
		// The query result is preferred and the operation result is the fallback; Guava's
		// firstNonNull throws NullPointerException when both are null.
		return MoreObjects.<ResultStatus> firstNonNull(attachmentQueryResult, operationResult);
	}

	@SuppressWarnings("null")
	@NonNull
	@Override
	public List<AttachmentResult> getQueryResults() {
		// Only the query result carries attachments, so a response that holds only an
		// OperationResult yields an empty list.
		if (attachmentQueryResult != null) {
			return ImmutableList.copyOf(attachmentQueryResult.getAttachments());
		} else {
			return ImmutableList.of();
		}
	}
}
