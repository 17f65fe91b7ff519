/*
 * Gson bean for an RTC JSON error, exposing the oslc:message text.
 */
package com.selvovo.connector.ibm.rtc.model;

import com.google.common.base.Strings;
import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

public class RtcJsonErrorResponse {

	@SerializedName("oslc:message")
	@Nullable
	private String errorMessage;

	/**
	 * Returns null for both a missing message and an empty one.
	 */
	public String getErrorMessage() {
		return Strings.emptyToNull(errorMessage);
	}
}
