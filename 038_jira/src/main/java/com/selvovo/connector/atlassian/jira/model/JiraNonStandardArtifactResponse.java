package com.selvovo.connector.atlassian.jira.model;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * This abstract class represents the paged response structure for non-standard artifacts. "isLast", "startAt" and
 * "maxResults" are shared by all subtypes.
 */
public abstract class JiraNonStandardArtifactResponse<T> {
	/** Whether the values have reached the end */
	@SerializedName("isLast")
	@Nullable
	private Boolean isLast;

	/** The index after which starts the segment of items covered in the values. */
	@SerializedName("startAt")
	@Nullable
	private Integer startAt;

	/** The max number of values in values. */
	@SerializedName("maxResults")
	@Nullable
	private Integer maxResults;

	/**
	 * Subclasses map their own list member here and must return an empty list instead of null.
	 */
	@NonNull
	public abstract List<T> getValues();

	@Nullable
	public Integer getStartAt() {
		return startAt;
	}

	@Nullable
	public Integer getMaxResults() {
		return maxResults;
	}

	/**
	 * A missing isLast member is resolved by JiraBooleanValueRetriever. Subclasses whose responses
	 * lack the flag override this method.
	 */
	public boolean isLast() {
		return JiraBooleanValueRetriever.retrieveValue(isLast);
	}

	@Override
	public String toString() {
		return toStringHelper().toString();
	}

	/**
	 * Only the paging members are listed. The values are left out of toString.
	 */
	private MoreObjects.ToStringHelper toStringHelper() {
		return MoreObjects.toStringHelper(this).add("isLast", isLast).add("startAt", startAt).add("maxResults",
				maxResults);
	}
}
