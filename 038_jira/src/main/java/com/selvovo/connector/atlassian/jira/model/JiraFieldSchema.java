/*
 * Holds a field's schema as read from JSON: the type, custom, system, items and customId strings.
 * Equality and hash code use only type, custom and system, so two schemas that differ only in
 * items or customId compare equal and share a hash. toString shows all five.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class JiraFieldSchema {

	@SerializedName("type")
	@Nullable
	private String type;

	@SerializedName("custom")
	@Nullable
	private String custom;

	@SerializedName("system")
	@Nullable
	private String system;

	@SerializedName("items")
	@Nullable
	private String items;

	@SerializedName("customId")
	@Nullable
	private String customId;

	public JiraFieldSchema() {
	}

	/**
	 * Delegates with custom set to null. Both convenience constructors leave items and customId
	 * null, so those two values come only from deserialization.
	 */
	public JiraFieldSchema(@NonNull String type, @NonNull String system) {
		this(type, null, system);
	}

	public JiraFieldSchema(@NonNull String type, @Nullable String custom, @NonNull String system) {
		this.type = type;
		this.custom = custom;
		this.system = system;
		this.customId = null;
		this.items = null;
	}

	@Nullable
	public String getItems() {
		return items;
	}

	/**
	 * A null custom reads as an empty string, so callers can call contains or equals on it without
	 * a null check.
	 */
	@NonNull
	public String getCustom() {
		return Strings.nullToEmpty(custom);
	}

	@Nullable
	public String getSystem() {
		return system;
	}

	@Nullable
	public String getType() {
		return type;
	}

	@Nullable
	public String getCustomId() {
		return customId;
	}

	/**
	 * Covers the same three fields as equals, which keeps the two consistent when schemas are used
	 * as map keys.
	 */
	@Override
	public int hashCode() {
		return Objects.hashCode(type, custom, system);
	}

	@SuppressWarnings("null")
	@Override
	public boolean equals(@Nullable Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null) {
			return false;
		}

		// Requires an exact class match, so an instance of a subclass never equals a plain
		// JiraFieldSchema.
		if (getClass() != obj.getClass()) {
			return false;
		}

		JiraFieldSchema other = (JiraFieldSchema) obj;
		return Objects.equal(type, other.type) //
				&& Objects.equal(custom, other.custom) //
				&& Objects.equal(system, other.system);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this) //
				.add("type", type) //
				.add("custom", custom) //
				.add("system", system) //
				.add("items", items) //
				.add("customId", customId) //
				.toString();
	}

}
