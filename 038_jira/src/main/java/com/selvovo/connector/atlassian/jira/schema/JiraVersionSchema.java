/*
 * Recognizes version artifacts by their type value and supplies the field lists for creating and
 * for reading them, taking every field from JiraVersionFields. Each call builds a fresh mutable
 * list, so a caller may add to it without affecting other callers.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.google.common.collect.Lists;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.StandardOptionTags;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.List;

public class JiraVersionSchema {
	public static final ValueWithLabel VERSION_TYPE = ValueWithLabel.builder().id("version").label("Version")
			.tag(StandardOptionTags.INTERNAL_TYPE).create();

	/**
	 * isVersion reads the TYPE attribute and hands it to isVersionType. A null type reaching
	 * isVersionType throws NullPointerException because equals is called on it.
	 */
	public boolean isVersion(Entity entity) {
		return isVersionType(entity.getAttributeChecked(ArtifactFields.TYPE));
	}

	public boolean isVersionType(ValueWithLabel type) {
		return type.equals(VERSION_TYPE);
	}

	/**
	 * Creation uses 7 fields. The read schema adds 8 more, including identifiers, status, the
	 * archived flag, revision and location, for 15 in all.
	 */
	public List<Field<?>> defineCreationSchema() {
		return Lists.<Field<?>> newArrayList(JiraVersionFields.DESCRIPTION,
				JiraVersionFields.NAME,
				JiraVersionFields.RELEASE_DATE,
				JiraVersionFields.START_DATE,
				JiraVersionFields.PROJECT,
				JiraVersionFields.TYPE,
				JiraVersionFields.RELEASED);
	}

	public List<Field<?>> defineSchema() {
		return Lists.<Field<?>> newArrayList(JiraVersionFields.API_ID,
				JiraVersionFields.DESCRIPTION,
				JiraVersionFields.NAME,
				JiraVersionFields.RELEASE_DATE,
				JiraVersionFields.START_DATE,
				JiraVersionFields.STATUS,
				JiraVersionFields.PROJECT,
				JiraVersionFields.PROJECT_ID,
				JiraVersionFields.VERSION_ID,
				JiraVersionFields.TYPE,
				JiraVersionFields.RELEASED,
				JiraVersionFields.ARCHIVED,
				JiraVersionFields.REVISION,
				JiraVersionFields.FORMATTED_ID,
				JiraVersionFields.LOCATION);
	}
}
