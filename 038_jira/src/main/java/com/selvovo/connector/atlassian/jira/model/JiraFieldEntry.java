/*
 * Models one entry of a field list and decides whether the field can be used in searches, and
 * under which clause name. A field is searchable only if its searchable flag is true, it has a
 * schema, and no exclusion applies. The exclusions are the security level type, the name Rank, a
 * custom schema value from the deny set, and several schema patterns checked by
 * JiraFieldSchemaMatchers. The search name is the first clause name if there is one. Otherwise
 * custom fields with a schema use cf[customId], and all other fields use the id.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableSet;
import com.google.gson.annotations.SerializedName;
import com.selvovo.connector.atlassian.jira.model.transform.JiraFieldSchemaType;
import com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers;

import java.text.MessageFormat;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

public class JiraFieldEntry {

	/** Custom schema values of fields that are excluded from searches. */
	private static final Set<String> NON_SEARCHABLE_FIELDS_SCHEMA_VALUE = ImmutableSet.<String> builder()
			.add("com.atlassian.bonfire.plugin:bonfire-multi-session-cft")
			.add("com.atlassian.bonfire.plugin:bonfire-session-cft")
			.add("com.atlassian.bonfire.plugin:bonfire-testing-status-cft")
			.add("com.atlassian.bonfire.plugin:bonfire-text")
			.add("com.atlassian.jira.modules.servicemanagement.responders-entity:responders-entity-field-cftype")
			.add("com.atlassian.jira.plugins.jira-development-integration-plugin:devsummarycf")
			.add("com.atlassian.jpo:jpo-custom-field-parent")
			.add("com.atlassian.servicedesk.approvals-plugin:sd-approvals")
			.add("com.atlassian.servicedesk:sd-customer-organizations")
			.add("com.atlassian.servicedesk:sd-request-feedback")
			.add("com.atlassian.servicedesk.servicedesk-lingo-integration-plugin:sd-request-language")
			.add("com.atlassian.servicedesk:vp-origin")
			.add("com.atlassian.teams:rm-teams-custom-field-team")
			.add("com.onresolve.jira.groovy.groovyrunner:scripted-field")
			.add("com.pyxis.greenhopper.jira:gh-epic-label")
			.add("com.thed.zephyr.je:zephyr-je-customfield-teststep")
			.add("com.almworks.jira.structure:index-monitor-cf-type")
			.add("com.xpandit.plugins.xray:steps-editor-custom-field")
			.build();

	@SerializedName("schema")
	@Nullable
	private JiraFieldSchema schema;

	@SerializedName("id")
	@Nullable
	private String id;

	@SerializedName("name")
	@Nullable
	private String name;

	@SerializedName("searchable")
	@Nullable
	private Boolean searchable;

	@SerializedName("clauseNames")
	@Nullable
	private List<String> clauseNames;

	@SerializedName("custom")
	@Nullable
	private Boolean custom;

	JiraFieldEntry() {
	}

	/**
	 * A null or false flag, or a missing schema, gives false before any exclusion check runs.
	 */
	public boolean isSearchable() {
		return getSearchable() //
				&& Optional.ofNullable(getSchema()) //
						.map(this::isSearchable) //
						.orElse(false);

	}

	@VisibleForTesting
	boolean getSearchable() {
		return JiraBooleanValueRetriever.retrieveValue(searchable);
	}

	@VisibleForTesting
	boolean isSearchable(final JiraFieldSchema schema) {
		// The checks short-circuit at the first exclusion that matches. The last matcher is always
		// called with false as its second argument.
		return !JiraFieldSchemaMatchers.isType(JiraFieldSchemaType.SECURITY_LEVEL, schema) //
				&& !isExcludedByLabel() //
				&& !isExcludedByCustomSchemaValue() //
				&& !JiraFieldSchemaMatchers.isCustomNfeedDateField(schema) //
				&& !JiraFieldSchemaMatchers.isCustomNfeedDatetimeField(schema) //
				&& !JiraFieldSchemaMatchers.isAnyNfeedArrayField(schema) //
				&& !JiraFieldSchemaMatchers.isDynamicFormsBundledField(schema) //
				&& !JiraFieldSchemaMatchers.isSupportedXRayCustomArtifactLinkField(schema, false);
	}

	private boolean isExcludedByLabel() {
		// Calling equalsIgnoreCase on the constant makes a null name give false, and "rank" or
		// "RANK" also count as excluded.
		return "Rank".equalsIgnoreCase(name);
	}

	@VisibleForTesting
	boolean isExcludedByCustomSchemaValue() {
		// The local copy lets the lambda read schema after the null check. contains matches
		// substrings, so any custom value that embeds a listed string is excluded. A null custom
		// becomes an empty string through getCustom, which matches nothing.
		final JiraFieldSchema localSchema = schema;
		return localSchema != null && NON_SEARCHABLE_FIELDS_SCHEMA_VALUE.stream().anyMatch(value -> localSchema.getCustom().contains(value));
	}

	@Nullable
	public String getName() {
		return name;
	}

	public @Nullable String getId() {
		return id;
	}

	public @Nullable String getSearchableName() {
		// For example, clauseNames ["summary", "text"] gives summary. An empty or missing list
		// falls back to the default name.
		if (clauseNames != null && !clauseNames.isEmpty()) {
			return clauseNames.get(0);
		}

		return getDefaultSearchableName();
	}

	@Nullable
	@VisibleForTesting
	String getDefaultSearchableName() {
		// With custom true and customId "10010", this gives cf[10010]. A non-custom field, or one
		// without a schema, falls through to the id.
		if (isCustom() && schema != null) {
			// custom fields are searched by their custom id
			return MessageFormat.format("cf[{0}]", schema.getCustomId());
		}

		return getId();
	}

	/**
	 * A missing custom flag counts as not custom.
	 */
	boolean isCustom() {
		return JiraBooleanValueRetriever.retrieveValue(custom);
	}

	public @Nullable JiraFieldSchema getSchema() {
		return schema;
	}

}
