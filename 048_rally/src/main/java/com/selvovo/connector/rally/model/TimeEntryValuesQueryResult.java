/*
 * Adds the "Results" array of time entry values to the inherited query status.
 */
package com.selvovo.connector.rally.model;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class TimeEntryValuesQueryResult extends ResultStatus {

	@SerializedName("Results")
	@Nullable
	private List<TimeEntryValue> results;

	@NonNull
	public List<TimeEntryValue> getResults() {
		if (results != null) {
			// Returns the deserialized list itself, not a copy, so changes made by callers reach
			// this object.
			return results;
		}

		return ImmutableList.of();
	}

}
