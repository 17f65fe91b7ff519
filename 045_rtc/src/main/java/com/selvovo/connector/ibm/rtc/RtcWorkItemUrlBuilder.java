/*
 * Collects query parameters in insertion order and renders them after one of several service
 * paths. Every builder starts with sanitizeHTML=true and includeHistory=false. Parameters are
 * stored in a list, so repeated names are kept, and attributes() relies on this to send paired
 * attributeIdentifiers and attributeValues entries. The rendering methods never clear the list,
 * and toWorkItemStateUrl appends includeAttributes each time it is called. Both keys and values
 * are form-escaped only at render time.
 */
package com.selvovo.connector.ibm.rtc;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.escape.Escaper;
import com.google.common.net.UrlEscapers;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.ibm.rtc.converter.RtcFieldValueConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RtcWorkItemUrlBuilder {

	private static final String ITEM_CONFIG_REST_SERVICE = "/service/com.ibm.team.workitem.service.process.internal.rest.IWorkItemConfigRestService/workItemTypes";
	private static final String V2_ENDPOINT = "workItem2";
	private static final String DTO_V2_ENDPOINT = "workItemDTO2";
	private static final String EDITABLE_PROPERTIES_ENDPOINT = "workItemEditableProperties";
	private static final String VALUES_ENDPOINT = "values";
	private static final String GET_ALL_VALUES_ENDPOINT = "getAllValues";

	private static class Parameter {
		private final String name;
		private final String value;

		Parameter(String name, String value) {
			super();
			this.name = name;
			this.value = value;
		}
	}

	/**
	 * A list rather than a map, which keeps both the order of calls and any duplicate names.
	 */
	private final List<Parameter> parameters = new ArrayList<Parameter>();

	public RtcWorkItemUrlBuilder() {
		// Added first, so these defaults always lead the query string.
		parameter("sanitizeHTML", Boolean.TRUE.toString());
		parameter("includeHistory", Boolean.FALSE.toString());
	}

	public RtcWorkItemUrlBuilder stateId(String stateId) {
		return parameter("stateId", stateId);
	}

	/**
	 * A null id throws NullPointerException from toString.
	 */
	public RtcWorkItemUrlBuilder identity(Long id) {
		return parameter("id", id.toString());
	}

	public RtcWorkItemUrlBuilder itemId(String itemId) {
		// Throws NullPointerException with the given message when the argument is null.
		Preconditions.checkNotNull(itemId, "Must provide an item ID");
		return parameter("itemId", itemId);
	}

	public RtcWorkItemUrlBuilder projectId(String projectId) {
		Preconditions.checkNotNull(projectId, "Must provide a project ID");
		return parameter("projectAreaItemId", projectId);
	}

	public RtcWorkItemUrlBuilder attributeName(String attributeName) {
		Preconditions.checkNotNull(attributeName, "Must provide an attribute name");
		return parameter("attributeName", attributeName);
	}

	public RtcWorkItemUrlBuilder actionId(String actionId) {
		Preconditions.checkNotNull(actionId, "Must provide an action ID");
		return parameter("actionId", actionId);
	}

	public RtcWorkItemUrlBuilder action(String action) {
		Preconditions.checkNotNull(action, "Must provide an action");
		return parameter("action", action);
	}

	public RtcWorkItemUrlBuilder attributeIdentifier(String identifier) {
		Preconditions.checkNotNull(identifier, "Must provide an attrbute identifier");
		return parameter("attributeIdentifiers", identifier);
	}

	public RtcWorkItemUrlBuilder attributeValue(String value) {
		Preconditions.checkNotNull(value, "Must privide an attrbute value");
		return parameter("attributeValues", value);
	}

	public RtcWorkItemUrlBuilder attributes(Artifact artifact, Set<Field<?>> fieldsToUpdate) {
		for (Field<?> field : fieldsToUpdate) {
			// The converter is chosen per field, and the literal "Unassigned" is sent as an empty
			// value.
			String attributeValue = RtcFieldValueConverter.forField(field).getStringValue(artifact);
			if ("Unassigned".equals(attributeValue)) {
				attributeValue = "";
			}
			// The identifier and its value are appended back to back, so the n-th
			// attributeIdentifiers pairs with the n-th attributeValues. The set's iteration order
			// fixes the order of the pairs.
			attributeIdentifier(field.getIdentity());
			attributeValue(attributeValue);
		}
		return this;
	}

	/**
	 * No null check is made here; a null name or value reaches the escaper only when the URL is
	 * built.
	 */
	public RtcWorkItemUrlBuilder parameter(String name, String value) {
		parameters.add(new Parameter(name, value));
		return this;
	}

	public String toWorkItemUrl() {
		return toIWorkItemServiceUrl(V2_ENDPOINT);
	}

	public String toListTransitionsUrl() {
		return toIWorkItemServiceUrl(EDITABLE_PROPERTIES_ENDPOINT);
	}

	public String toListOptionUrl() {
		return toIWorkItemServiceUrl(VALUES_ENDPOINT);
	}

	public String toWorkItemStateUrl() {
		// This changes the builder, so a second call adds includeAttributes=false again.
		parameter("includeAttributes", "false");
		return toIWorkItemServiceUrl(DTO_V2_ENDPOINT);
	}

	public String toWorkItemTypesUrl() {
		// Uses the configuration service path directly, with no endpoint segment.
		return buildUrl(new StringBuilder(ITEM_CONFIG_REST_SERVICE));
	}

	public String toListTagUrl() {
		return toIWorkItemServiceUrl(GET_ALL_VALUES_ENDPOINT);
	}

	private String toIWorkItemServiceUrl(String endpoint) {
		StringBuilder builder = new StringBuilder(RtcUrl.WORKITEM_REST_SERVICE_URL);
		builder.append("/").append(endpoint);
		return buildUrl(builder);
	}

	private String buildUrl(StringBuilder builder) {
		// "?" is always appended, and the constructor's two defaults mean the query is never
		// empty.
		builder.append("?");
		List<String> parameterStrings = buildParameters();
		String allParameters = Joiner.on('&').join(parameterStrings);
		builder.append(allParameters);
		return builder.toString();
	}

	private List<String> buildParameters() {
		// Guava's form escaper turns a space into "+" and escapes "&", "=" and "/"; for example,
		// "a b&c" becomes "a+b%26c".
		Escaper escaper = UrlEscapers.urlFormParameterEscaper();
		List<String> params = new ArrayList<String>();
		for (Parameter parameter : parameters) {
			String key = escaper.escape(parameter.name);
			String value = escaper.escape(parameter.value);
			params.add(key + "=" + value);
		}
		return params;
	}
}
