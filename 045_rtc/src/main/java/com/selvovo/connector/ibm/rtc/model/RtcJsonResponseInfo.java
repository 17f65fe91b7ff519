/*
 * Gson bean for the paging block of an RTC JSON response, holding the next page link and the total
 * count.
 */
package com.selvovo.connector.ibm.rtc.model;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

public class RtcJsonResponseInfo {

	@SerializedName("oslc:nextPage")
	@Nullable
	private String nextPage;

	/**
	 * This is a primitive int, so a missing oslc:totalCount leaves it at 0.
	 */
	@SerializedName("oslc:totalCount")
	private int totalResults;

	/**
	 * Returns "" rather than null when there is no next page.
	 */
	public String getNextPage() {
		return Strings.nullToEmpty(nextPage);
	}

	public int getTotalResultsChecked() {
		return Preconditions.checkNotNull(totalResults);
	}
}
