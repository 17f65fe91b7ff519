/*
 * Execution held in one canonical property shape, whichever server form it came from, together
 * with two optional defect lists. Defects are read either from the two list fields or by reparsing
 * the raw "defects" property. getRevision folds selected properties, the given defect ids and the
 * source assignee id into a composite revision, and throws when a required property is missing.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selvovo.artifacts.rest.json.DynamicAttributesTypeAdapterFactory;
import com.selvovo.artifacts.types.CompositeRevisionBuilder;
import com.selvovo.artifacts.types.Revision;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

public class ZephyrNormalizedExecution extends ZephyrArtifact {

	/**
	 * One shared builder registers the dynamic-attribute adapter factory; a new Gson is created
	 * from it on each parse.
	 */
	private static final GsonBuilder GSON_BUILDER = new GsonBuilder()
			.registerTypeAdapterFactory(new DynamicAttributesTypeAdapterFactory());
	private static final String KEY_DEFECTS = "defects";
	private List<ZephyrDefect> defects;
	private List<ZephyrDefect> executionDefects;

	public ZephyrNormalizedExecution() {
		super();
	}

	public ZephyrNormalizedExecution(Map<String, Object> properties) {
		super(properties);
	}

	public ZephyrNormalizedExecution(Map<String, Object> properties, List<ZephyrDefect> defects,
			List<ZephyrDefect> executionDefects) {
		super(properties);
		// The lists are stored as immutable copies, while a null list stays null so that
		// getDefects can tell an unset list from an empty one.
		this.defects = defects == null ? null : ImmutableList.copyOf(defects);
		this.executionDefects = executionDefects == null ? null : ImmutableList.copyOf(executionDefects);
	}

	/**
	 * @return the defects, or the execution defects if no defects are set.
	 */
	public List<ZephyrDefect> getDefects() {
		// Returns a fresh mutable list on each call, and an empty list when neither field is set.
		// An empty but non-null defects list still takes precedence over the execution defects.
		if (defects == null && executionDefects == null) {
			return new ArrayList<>();
		} else {
			return new ArrayList<>(MoreObjects.firstNonNull(defects, executionDefects));
		}
	}

	public List<ZephyrDefect> getDefectsFromProperty() {
		if (properties.containsKey(KEY_DEFECTS)) {
			return parseDefectsJson();
		} else {
			return ImmutableList.of();
		}
	}

	private List<ZephyrDefect> parseDefectsJson() {
		Gson gson = GSON_BUILDER.create();
		// The raw property is written back to JSON and then read again as an array of
		// ZephyrDefect, which turns untyped maps into defect objects.
		String jsonString = gson.toJson(properties.get(KEY_DEFECTS), List.class);
		return Arrays.asList(gson.fromJson(jsonString, ZephyrDefect[].class));
	}

	@Nullable
	public String getId() {
		return getPropertyAsString("id");
	}

	public String getIssueId() {
		return getPropertyAsString("issueId");
	}

	public Revision getRevision(List<String> defectIds,
			ZephyrAssigneeIdProvider sourceAssigneeIdProvider) {

		CompositeRevisionBuilder builder = Revision.composite();

		// This order fixes the revision's layout: summary, status, order id and cycle id, then the
		// comment, the defect ids and the assignee id. Any missing required value stops the build
		// with an IllegalStateException.
		ImmutableList
				.of(ZephyrExecution.CANONICAL_SUMMARY_KEY, "status", ZephyrExecution.ORDER_ID_KEY,
						ZephyrExecution.RETRIEVE_CYCLE_KEY)
				.forEach(key -> addRequiredProperty(builder, key));
		ImmutableList.of(ZephyrExecution.COMMENT_KEY).forEach(key -> addProperty(builder, key));

		// make sure the value for assigned to is the source one.
		defectIds.forEach(builder::add);
		builder.add(sourceAssigneeIdProvider.getAssigneeId());
		return builder.create();
	}

	private CompositeRevisionBuilder addRequiredProperty(CompositeRevisionBuilder builder, String key) {
		String value = getPropertyAsString(key);
		Preconditions.checkState(value != null, "Non-null value for [%s] required for Test Execution revision.", key);
		return builder.add(value);
	}

	private CompositeRevisionBuilder addProperty(CompositeRevisionBuilder builder, String key) {
		return builder.add(getPropertyAsString(key));
	}

	public String getSummary() {
		return getPropertyAsString(ZephyrExecution.CANONICAL_SUMMARY_KEY);
	}

	@Override
	public String toString() {
		return getToStringHelper().add("defects", defects).add("executionDefects", executionDefects).toString();
	}

}
