/*
 * Models one test step decoded from JSON: its id, index, whether it calls another test, and a map
 * of named fields whose values are untyped. Getters turn a missing call flag and field map into
 * false and an empty map, and each field's getRawValue pulls the "raw" string out of an object
 * value or gives an empty string.
 */
package com.selvovo.connector.atlassian.jira.model.xray;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.util.Collections;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

public class JiraXRayTestStep {

	@SerializedName("id")
	@Nullable
	Integer id;

	@SerializedName("index")
	@Nullable
	Integer index;

	@SerializedName("testCallStep")
	@Nullable
	Boolean isTestStepCall;

	@SerializedName("fields")
	@Nullable
	Map<String, TestStepField> fields;

	/**
	 * Reads JSON key testCallStep; absent means the step is an ordinary step.
	 */
	public Boolean isTestStepCall() {
		return isTestStepCall != null ? isTestStepCall : false;
	}

	public Map<String, TestStepField> getFields() {
		return fields != null ? fields : Collections.emptyMap();
	}

	@Nullable
	public Integer getId() {
		return id;
	}

	/**
	 * Inner, non-static class, so each field instance belongs to an enclosing step.
	 */
	public class TestStepField {
		@SerializedName("type")
		@Nullable
		String type;

		@SerializedName("value")
		@Nullable
		Object value;

		public String getRawValue() {
			// The "value" field is untyped; Gson deserializes a JSON object in it
			// as a LinkedTreeMap, and only such a map carries the "raw" entry.
			if (value != null && value.getClass().equals(LinkedTreeMap.class)) {
				@SuppressWarnings("unchecked")
				LinkedTreeMap<String, String> valueMap = (LinkedTreeMap<String, String>) value;
				// The null check cannot fail because value was tested non-null above; a map
				// lacking "raw" yields an empty string.
				return Preconditions.checkNotNull(valueMap).getOrDefault("raw", "");
			}

			return "";
		}
	}
}
