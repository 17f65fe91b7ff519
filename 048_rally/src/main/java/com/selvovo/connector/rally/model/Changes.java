/*
 * Wraps a list of change maps under the JSON key "Changes", and its getter hands back an immutable
 * copy so callers can't alter the held list.
 */
package com.selvovo.connector.rally.model;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class Changes {
	@SerializedName("Changes")
	@Nullable
	private final List<Map<String, Object>> changes;

	public Changes(@NonNull List<Map<String, Object>> changes) {
		super();
		this.changes = changes;
	}

	/**
	 * A Gson-built instance may still hold null here despite the constructor's contract, so an
	 * empty list is returned in that case.
	 */
	@NonNull
	public List<Map<String, Object>> getChanges() {
		if (changes != null) {
			return ImmutableList.copyOf(changes);
		} else {
			return ImmutableList.of();
		}
	}
}
