/*
 * Wraps an optional "id" from a Gson-deserialized response and converts it to a ValueWithLabel
 * built from that id alone.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.gson.annotations.SerializedName;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Deserialized object that has a nullable id and can be converted to a ValueWithLabel.
 * 
 */
public class JiraIdResponse implements ValueWithLabels.ToValueWithLabel {
	@SerializedName("id")
	@Nullable
	private String id;

	JiraIdResponse(){
        //empty
	}
	
	@Nullable
	public String getId() {
		return id;
	}

	@Override
	@NonNull
	public ValueWithLabel toValueWithLabel() {
		// A missing id makes conversion fail with a ConnectorException instead of producing a
		// value with a null id; for example, a response of {} throws here.
		if (id != null) {
			return ValueWithLabel.create(id);
		} else {
			throw new ConnectorException("Unable to create object without an ID.");
		}
	}
}
