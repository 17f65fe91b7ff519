/*
 * Builds the JSON body for creating a service desk request. It holds the desk id, the request type
 * id, and the field values flattened into a map keyed by field id, which is serialized as
 * "requestFieldValues".
 */
package com.selvovo.connector.atlassian.jira.model.servicedesk;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;
import com.selvovo.connector.atlassian.jira.model.JiraFieldValue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request object to create a service desk ticket.
 *
 */
public class JiraCreateServiceDeskIssueRequest {

	@SerializedName("serviceDeskId")
	private final String serviceDeskId;

	@SerializedName("requestTypeId")
	private final String requestTypeId;

	/**
	 * Maps each field id to its raw value and is filled once, in the constructor.
	 */
	@SerializedName("requestFieldValues")
	private final Map<String, Object> fields;

	public JiraCreateServiceDeskIssueRequest(String serviceDeskId, String requestTypeId,
			List<JiraFieldValue> fieldValues) {
		this.serviceDeskId = serviceDeskId;
		this.requestTypeId = requestTypeId;
		this.fields = new HashMap<>();
		// Duplicate ids keep the last value: ("summary","A") followed by ("summary","B") leaves
		// "B". A null list fails here with a NullPointerException.
		for (JiraFieldValue fieldValue : fieldValues) {
			this.fields.put(fieldValue.getId(), fieldValue.getValue());
		}
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("serviceDeskId", serviceDeskId)
				.add("requestTypeId", requestTypeId).add("fields", fields).toString();
	}

}
