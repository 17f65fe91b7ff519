/*
 * Deserialized organization with an id and an optional name, converted to a ValueWithLabel keyed
 * by the id.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.gson.annotations.SerializedName;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Represents a Jira organization; the id is used as label when no name is present.
 * 
 */
public class JiraOrganization implements ValueWithLabels.ToValueWithLabel {
	
	@SerializedName("id")
	@Nullable
	private String id;
	
	@SerializedName("name")
	@Nullable
	private String name;
	
	JiraOrganization(){
	    //empty
	}
	
	@NonNull
	@Override
	public ValueWithLabel toValueWithLabel() {
		ValueWithLabel returnValue;
		String localId = id;
		// A missing id throws ConnectorException, and a missing name falls back to the id as the
		// label; for example, id "12" with no name gives value "12" labelled "12".
		if (localId != null) {
			if (name != null) {
				returnValue = ValueWithLabel.create(localId, name);	
			} else {
				returnValue = ValueWithLabel.create(localId, localId);
			}
		} else {
			throw new ConnectorException("Unable to create object without an id");
		}
		
		return returnValue;
	}
}
