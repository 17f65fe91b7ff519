/*
 * Deserialized single-issue response that turns raw fields, schema, names and edit metadata into
 * typed views. Most getters go through the JiraFields object and return null or an empty
 * collection when "fields" is absent. Issue links are grouped lazily into a map keyed by link type
 * id and direction, built on the first lookup and kept in linksByTypeAndDirection for later calls.
 * Attachments come back sorted by numeric id.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Ordering;
import com.google.gson.annotations.SerializedName;
import com.selvovo.artifacts.exceptions.ConnectorException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class JiraRetrieveIssueResponse {

	@SerializedName("id")
	@Nullable
	private String id;

	@SerializedName("key")
	@Nullable
	private String key;

	@SerializedName("fields")
	@Nullable
	private JiraFields fields;

	@SerializedName("schema")
	@Nullable
	private Map<String, JiraFieldSchema> schema;

	@SerializedName("names")
	@Nullable
	private Map<String, String> names;

	@SerializedName("editmeta")
	@Nullable
	private JiraEditMeta editmeta;

	/**
	 * Can arrive from JSON; when it does not, the first link lookup fills it from the issue links,
	 * and it is not rebuilt on later calls.
	 */
	@SerializedName("linksByTypeAndDirection")
	@Nullable
	private Map<String, List<JiraIssueLink>> linksByTypeAndDirection;

	JiraRetrieveIssueResponse() {
	}

	/**
	 * Lets tests build a response around prepared fields without parsing JSON.
	 */
	@VisibleForTesting
	JiraRetrieveIssueResponse(JiraFields fields) {
		this.fields = fields;
	}

	@Nullable
	public String getId() {
		return id;
	}

	/**
	 * Looks up the links for one link type and direction, using the same key format as
	 * formLinkKey. Example: type id "10000" with outward true gives key "10000:true"; an unknown
	 * key returns an empty list, a match returns an immutable copy of that group.
	 */
	@NonNull
	public List<JiraIssueLink> getMatchingJiraIssueLinksByArtifactLinkDirection(String artifactLinkId,
			Boolean isOutwardDirection) {
		if (linksByTypeAndDirection == null) {
			// Grouping calls formLinkKey for every link, so a single link without a type makes the
			// whole lookup throw.
			linksByTypeAndDirection = getIssueLinks().stream().collect(Collectors.groupingBy(this::formLinkKey));
		}
		Map<String, List<JiraIssueLink>> map = Preconditions.checkNotNull(linksByTypeAndDirection);
		List<JiraIssueLink> returnValue;
		String localKey = formJiraIssueLinkKey(artifactLinkId, isOutwardDirection);
		if (map.containsKey(localKey)) {
			returnValue = ImmutableList.copyOf(map.get(localKey));
		} else {
			returnValue = ImmutableList.of();
		}
		return returnValue;
	}

	/**
	 * Throws ConnectorException when the link has no type, since no key can be built without a
	 * type id.
	 */
	String formLinkKey(JiraIssueLink jiraIssueLink) {
		JiraServerIssueLinkType type = jiraIssueLink.getType();
		if (type == null) {
			throw new ConnectorException("Unable to form issue link key.  No type found.");
		}
		return formJiraIssueLinkKey(type.getId(), jiraIssueLink.isOutwardLink());
	}

	String formJiraIssueLinkKey(String artifactLinkId, Boolean isOutwardDirection) {
		// The Boolean concatenates as "true" or "false", or "null" for a null argument, so lookups
		// match only when both sides pass the direction the same way.
		return artifactLinkId + ":" + isOutwardDirection;
	}

	@NonNull
	public List<JiraSchemaEntry> getSchema() {
		// Builds a fresh mutable list with one entry per schema map entry, in the map's iteration
		// order; empty when "schema" is absent.
		List<JiraSchemaEntry> schemaEntries = new ArrayList<JiraSchemaEntry>();
		if (schema != null) {
			for (Map.Entry<String, JiraFieldSchema> entry : schema.entrySet()) {
				schemaEntries.add(new JiraSchemaEntry(entry.getKey(), entry.getValue()));
			}
		}
		return schemaEntries;
	}

	@NonNull
	public List<JiraFieldMeta> getEditFields() {
		return editmeta != null ? editmeta.getFields() : ImmutableList.<JiraFieldMeta>of();
	}

	@Nullable
	public Object getValue(String fieldId) {
		// Null both when "fields" is absent and when the attribute map has no entry for fieldId.
		return fields != null ? fields.getAttributes().get(fieldId) : null;
	}

	@NonNull
	public Map<String, String> getNames() {
		// Returns the deserialized map itself, not a copy, when "names" was present.
		return names != null ? names : ImmutableMap.<String, String>of();
	}

	@Nullable
	public String getKey() {
		return key;
	}

	@Nullable
	public JiraComments getComments() {
		return fields != null ? fields.getComments() : null;
	}

	@NonNull
	public List<JiraStandardAttachment> getAttachments() {
		return fields != null ? sortAttachmentsById(fields.getAttachments()) : ImmutableList.<JiraStandardAttachment>of();
	}

	/**
	 * Sorts by parsing each id with Integer.valueOf, so "9" comes before "10" where a string sort
	 * would put "10" first. An id that is not an integer throws NumberFormatException, a null
	 * element fails the precondition check, and the result is immutable.
	 */
	@VisibleForTesting
	List<JiraStandardAttachment> sortAttachmentsById(List<JiraStandardAttachment> attachments) {
		return new Ordering<JiraStandardAttachment>() {
			@SuppressWarnings({ "null", "unqualified-field-access" })
			@Override
			public int compare(@Nullable JiraStandardAttachment left, @Nullable JiraStandardAttachment right) {
				Integer leftId = Integer.valueOf(Preconditions.checkNotNull(left).getId());
				Integer rightId = Integer.valueOf(Preconditions.checkNotNull(right).getId());
				return leftId.compareTo(rightId);
			}
		}.immutableSortedCopy(attachments);
	}

	@SuppressWarnings("null")
	@NonNull
	public List<JiraIssueLink> getIssueLinks() {
		List<JiraIssueLink> returnValue;
		// An absent "fields" object or an absent issuelinks array both yield an empty list;
		// otherwise the array is copied into an immutable list.
		if (fields != null) {
			JiraIssueLink[] issuelinks = fields.getIssuelinks();
			if (issuelinks == null) {
				returnValue = Collections.emptyList();
			} else {
				returnValue = ImmutableList.copyOf(issuelinks);
			}
		} else {
			returnValue = Collections.emptyList();
		}
		return returnValue;
	}

	public boolean hasArtifactLinks() {
		// True whenever the issuelinks array exists, even if it is empty.
		return fields != null ? fields.getIssuelinks() != null : false;
	}

	/**
	 * Reads the raw "subtasks" attribute; a value that is not a List throws ClassCastException at
	 * the cast, while the map types of its elements are not checked.
	 */
	@SuppressWarnings("unchecked")
	@NonNull
	public List<Map<String, String>> getSubtasks() {
		List<Map<String, String>> returnValue;
		if (fields != null) {
			Object subtasks = fields.getAttributes().get("subtasks");
			if (subtasks == null) {
				returnValue = Collections.emptyList();
			} else {
				returnValue = (List<Map<String, String>>) subtasks;
			}
		} else {
			returnValue = ImmutableList.<Map<String, String>>of();
		}
		return returnValue;
	}

	/**
	 * Same null-to-empty rule as getSubtasks, but checks the value is a List first and throws
	 * ConnectorException naming the actual class otherwise; element types are still unchecked.
	 */
	@NonNull
	@VisibleForTesting
	List<Map<String, String>> getSubTasksFromObject(@Nullable Object subtasksObject) {
		List<Map<String, String>> returnValue;
		if (subtasksObject == null) {
			returnValue = Collections.emptyList();
		} else if (subtasksObject instanceof List) {
			@SuppressWarnings("unchecked")
			List<Map<String, String>> verifiedSubtasksObject = (List<Map<String, String>>) subtasksObject;
			returnValue = verifiedSubtasksObject;
		} else {
			throw new ConnectorException(
					"subtasks are of an unknown type.  Please resolve.  Type = " + subtasksObject.getClass().getName());
		}
		return returnValue;
	}

	/**
	 * Worklogs here and the issue type below both come from "fields" and are null when it is
	 * absent.
	 */
	@Nullable
	public JiraWorklogs getWorklogs() {
		return fields != null ? fields.getWorklogs() : null;
	}

	@Nullable
	public JiraServerIssueType getIssueType() {
		return fields != null ? fields.getIssueType() : null;
	}
}
