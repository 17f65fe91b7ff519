/*
 * Status wrapper whose Results key holds the attribute descriptions returned by an attribute
 * query.
 */
package com.selvovo.connector.rally.model;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

@SuppressWarnings("unused")
public class AttributeQueryResult extends ResultStatus {

	@SerializedName("Results")
	@Nullable
	private List<AttributeResult> results;

	@SuppressWarnings("null")
	@NonNull
	public List<AttributeResult> getResults() {
		// A missing Results key gives an empty list; otherwise callers get an immutable copy that
		// they cannot change.
		if (results != null) {
			return ImmutableList.copyOf(results);
		} else {
			return ImmutableList.of();
		}
	}
}
