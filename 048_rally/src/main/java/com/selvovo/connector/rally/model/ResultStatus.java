package com.selvovo.connector.rally.model;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * The status of the query result.
 */
public class ResultStatus {

	/**
	 * The list of warning messages returned for the query.
	 */
	@SerializedName("Warnings")
	@Nullable
	private List<String> warnings;

	/**
	 * The list of error messages returned for the query.
	 */
	@SerializedName("Errors")
	@Nullable
	private List<String> errors;

	/**
	 * The zero-based index of the first item in the page.
	 */
	@SerializedName("StartIndex")
	private int startIndex;

	/**
	 * The total number of items in the result set.
	 */
	@SerializedName("TotalResultCount")
	private int totalResultCount;

	/**
	 * The number of items being returned in the page.
	 */
	@SerializedName("PageSize")
	private int pageSize;

	public @NonNull List<String> getErrors() {
		return getMessagesChecked(errors);
	}

	public @NonNull List<String> getWarnings() {
		return getMessagesChecked(warnings);
	}

	/**
	 * These ints are primitives, so an absent key reads as 0.
	 */
	public int getStartIndex() {
		return startIndex;
	}

	public int getTotalResultCount() {
		return totalResultCount;
	}

	public int getPageSize() {
		return pageSize;
	}

	private @NonNull List<String> getMessagesChecked(@Nullable List<String> messages) {
		// An absent list gives a new empty list on each call, so additions to it are lost. A
		// present list is returned itself, not a copy.
		return messages == null ? new ArrayList<>() : messages;
	}

	@Override
	public String toString() {
		return getToStringHelper().add("warnings", warnings).add("errors", errors).add("startIndex", startIndex)
				.add("totalResultCount", totalResultCount).add("pageSize", pageSize).toString();
	}

	protected MoreObjects.ToStringHelper getToStringHelper() {
		return MoreObjects.toStringHelper(this);
	}
}
