/*
 * Gson bean for one page of an RTC JSON scope query, giving the result entries and a next page
 * link taken from the optional responseInfo block.
 */
package com.selvovo.connector.ibm.rtc.model;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class RtcJsonScopeQueryResponse {
	@SerializedName("oslc:results")
	@Nullable
	private RtcJsonQueryResult[] queryResults;

	@SerializedName("oslc:responseInfo")
	@Nullable
	private RtcJsonResponseInfo rtcResponseInfo;

	public List<RtcJsonQueryResult> getQueryResults() {
		// Returns a fixed-size list view over the array, and throws NullPointerException if
		// oslc:results was absent.
		return Arrays.asList(Preconditions.checkNotNull(queryResults));
	}

	/**
	 * Returns false when responseInfo is missing or its nextPage is empty.
	 */
	public boolean hasNextPage() {
		if (rtcResponseInfo != null) {
			return !Strings.isNullOrEmpty(rtcResponseInfo.getNextPage());
		}
		return false;
	}

	/**
	 * Returns "" when hasNextPage is false, so the checkNotNull only runs once responseInfo is
	 * known to be present.
	 */
	public String getNextPageUrl() {
		if (hasNextPage()) {
			return Preconditions.checkNotNull(rtcResponseInfo).getNextPage();
		}
		return "";
	}
}
