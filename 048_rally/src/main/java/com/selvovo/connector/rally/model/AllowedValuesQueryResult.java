/*
 * Status wrapper that holds the Results list of allowed attribute values from an allowed-values
 * query.
 */
package com.selvovo.connector.rally.model;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;

public class AllowedValuesQueryResult extends ResultStatus {

	@SerializedName("Results")
	private List<AllowedAttributeValue> results;

	/**
	 * Hands out an immutable copy, so callers cannot change the stored list.
	 */
	@NonNull
	public List<AllowedAttributeValue> getResults() {
		// Use empty list instead of null to assist clients
		return results == null ? ImmutableList.<AllowedAttributeValue> of() : ImmutableList.copyOf(results);
	}

}
