package com.selvovo.connector.atlassian.jira.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class JiraIssueFieldType {
	/**
	 * Whether this field is required when saving to the Jira API.
	 */
	@SerializedName("required")
	@Nullable
	private Boolean required;

	/**
	 * Human-readable name.
	 */
	@SerializedName("name")
	@Nullable
	private String name;

	/**
	 * The schema of the field value.
	 */
	@SerializedName("schema")
	@Nullable
	private JiraFieldSchema schema;

	/**
	 * Unique identifier for each field.
	 */
	@SerializedName("fieldId")
	@Nullable
	private String fieldId;
	
	/**
	 * Dictates whether the field is read-only.
	 */
	private List<String> operations;

	/**
	 * Lists all allowed values for a field. Each value is converted to a JiraSelectOption.
	 */
	private List<Object> allowedValues;
	
	JiraIssueFieldType() {
	    //empty
	}
	
	/**
	 * Determine whether the field is read-only.
	 * 
	 * Note: Scripted fields, which are create-able and write-able, show up as read-only in the rest api response.
	 * 
	 * @return true if the field is read-only.
	 */
	public boolean isReadOnly() {
		// A field with no set or add operation is read-only. A scripted field is always reported
		// read-only, even when set or add is listed.
		return !this.isWriteable() || this.isScriptedField();
	}

	/**
	 * Determine whether the field is a scripted field.
	 * 
	 * Note: Scripted fields, which are create-able and write-able, show up as read-only in the rest api response.
	 * 
	 * @return true if the custom property "scripted-field" exists in the custom array field. Otherwise, false.
	 */
	public boolean isScriptedField() {
		// A null schema means the field is not scripted. Otherwise the schema's custom value must
		// contain "scripted-field".
		return this.schema != null && schema.getCustom().contains("scripted-field");
	}

	/**
	 * Determine whether the field is writeable.
	 * 
	 * @return true if the field contains the operation "set" or "add" in its operation array.
	 */
	public boolean isWriteable() {
		// Only set and add make a field writable. Any other operation on its own does not.
		return (operations.contains("set") || operations.contains("add"));
	}

	public boolean required() {
		// The nullable required flag is turned into a plain boolean by JiraBooleanValueRetriever.
		return JiraBooleanValueRetriever.retrieveValue(required);
	}

	@Nullable
	public String getName() {
		return name;
	}

	@Nullable
	public String getFieldId() {
		return fieldId;
	}

	@Nullable
	public JiraFieldSchema getSchema() {
		return schema;
	}

	@NonNull
	public List<JiraSelectOption> getAllowedValues() {
		// Builds a new option list from the raw values on every call.
		return createAllowedValues(allowedValues);
	}
	
	@Nullable
	public List<Object> getNullableAllowedValues() {
		// Keeps null apart from empty, unlike getAllowedValues. The copy stops callers from
		// changing this field's list.
		return allowedValues == null ? null
				: ImmutableList.copyOf(allowedValues);
	}
		
	@SuppressWarnings("unchecked")
	@NonNull
	static List<JiraSelectOption> createAllowedValues(@Nullable List<Object> allowedValues) {
		// Null and empty input both give an empty, immutable list.
		if (allowedValues == null || allowedValues.isEmpty()) {
			return Collections.emptyList();
		} else {
			List<JiraSelectOption> options = new ArrayList<JiraSelectOption>();
			List<Object> valuesToProcess;
			// Only a single nested list is unwrapped. For example, [[a, b]] yields a and b, while
			// [[a], [b]] is treated as two entries and fails the map check below.
			if (allowedValues.size() == 1 && allowedValues.get(0) instanceof List)
				// JSon Deserialization wraps the allowedValues in an array            
				valuesToProcess = (List<Object>) allowedValues.get(0); 
			else
				valuesToProcess = allowedValues;
			
			for (Object allowedValue : valuesToProcess) { 
				// Each entry must be a JSON object, which Gson reads as a Map. Any other entry
				// throws an IllegalStateException and stops the whole conversion.
				if (allowedValue instanceof Map)
					options.add(new JiraSelectOption((Map<String, Object>) allowedValue));
				else {
					Preconditions.checkState(false, "Unexpected allowedValue type {0}", allowedValue.getClass().getName()); 
				}
			}
			return options;
		}
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("name", name).add("required", required).add("schema", schema).add("operations",
				operations).add("allowedValues", allowedValues).toString();
	}

}
