package com.selvovo.connector.atlassian.jira.model.xray;

import com.google.common.base.Preconditions;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Only name is mandatory. id and description may be null, and both flags read as false when
 * absent.
 */
public class JiraXRaySchemaDefinition {
	@Nullable
	private String id;
	@Nullable
	private String name;
	@Nullable
	private String description;
	@Nullable
	private Boolean required;
	@Nullable
	private Boolean enable;

	public JiraXRaySchemaDefinition() {
	}

	/**
	 * Retrieves the unique identifier of this schema definition.
	 */
	@Nullable
	public String getId() {
		return id;
	}

	/**
	 * Retrieves the human-readable name of this schema definition.
	 */
	public String getName() {
		// Throws NullPointerException when the payload lacks a name.
		return Preconditions.checkNotNull(name);
	}

	/**
	 * Retrieves a human-readable description of this schema definition.
	 */
	@Nullable
	public String getDescription() {
		return description;
	}

	/**
	 * Retrieves the required status of this schema definition. Assumes
	 * non-required when an underlying null is present.
	 */
	public Boolean getRequired() {
		// Boxed return type, but never null.
		return required != null ? required : false;
	}

	/**
	 * Retrieves the enabled status of this schema definition. Assumes disabled
	 * when an underlying null is present.
	 */
	public Boolean getEnable() {
		return enable != null ? enable : false;
	}
}
