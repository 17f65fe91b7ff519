/*
 * Holds the connector's field templates as constants, each pairing an identity string with a
 * display label and a value type. Schemas in this package build their fields from these templates
 * through mapsTo, so changing an identity or type here changes every field mapped to it.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.WebLink;

import java.util.Date;
import java.util.List;

/**
 * Definitions of jira fields.
 */
public class JiraFieldTemplates {

	public static final FieldTemplate<Date> START_DATE_TEMPLATE = FieldTemplate.newFieldTemplate("startDate",
			"Start Date");
	/**
	 * Also reused by JiraR4JFolderSchema, relabelled there as Folder ID, for the folder
	 * identifier.
	 */
	public static final FieldTemplate<String> ISSUE_ID = FieldTemplate.newFieldTemplate("id", "Issue ID");
	/**
	 * Mapped by JiraR4JFolderSchema as a required, read-only field.
	 */
	public static final FieldTemplate<String> API_ID = FieldTemplate.newFieldTemplate("api-id", "API ID");
	public static final FieldTemplate<List<WebLink>> WEB_LINKS = FieldTemplate.newFieldTemplate("web-links",
			"Web Links");
	public static final FieldTemplate<Duration> ORIGINAL_ESTIMATE = FieldTemplate.newFieldTemplate(
			"timeoriginalestimate", "Original Estimate");
	public static final FieldTemplate<Duration> REMAINING_ESTIMATE = FieldTemplate.newFieldTemplate("timeestimate",
			"Remaining Estimate");
	public static final FieldTemplate<Duration> TIME_SPENT = FieldTemplate.newFieldTemplate("timespent", "Time Spent");
	/**
	 * Unlike the other constants, this one is built with StandardFields.ARTIFACT_LINK_ID as an
	 * extra first argument, ahead of its own identity and label.
	 */
	public static final FieldTemplate<Long> ISSUE_LINK_ID = FieldTemplate.newFieldTemplate(
			StandardFields.ARTIFACT_LINK_ID, "issue-link-id", "Issue Link ID");
	public static final FieldTemplate<List<PersonHandle>> WATCHERS = FieldTemplate.newFieldTemplate("watches",
			"Watchers");
	public static final FieldTemplate<ArtifactLink> EPIC_LINK = FieldTemplate.newFieldTemplate("gh-epic-link",
			"Epic Link");
	public static final FieldTemplate<List<ArtifactLink>> TEST_EXECUTIONS = FieldTemplate.newFieldTemplate(
			"zephyr-executions", "Test Executions");

	public static final FieldTemplate<List<ArtifactLink>> DEFECTS = FieldTemplate.newFieldTemplate("defects",
			"Defects");
	public static final FieldTemplate<List<ValueWithLabel>> SPRINT = FieldTemplate.newFieldTemplate("gh-sprint",
			"Sprint(s)");
	/**
	 * ASSIGNED_SPRINT and SPRINT_LINK carry the same label but differ in identity and value type,
	 * one a labelled value and the other an artifact link, so the label alone cannot tell them
	 * apart.
	 */
	public static final FieldTemplate<ValueWithLabel> ASSIGNED_SPRINT = FieldTemplate.newFieldTemplate(
			"assigned-sprint", "Active or Future Sprint");
	public static final FieldTemplate<ArtifactLink> SPRINT_LINK = FieldTemplate.newFieldTemplate("$currentSprint",
			"Active or Future Sprint");
	public static final FieldTemplate<ValueWithLabel> VERSION = FieldTemplate.newFieldTemplate("version", "Version");
	public static final FieldTemplate<List<ValueWithLabel>> ORGANIZATIONS = FieldTemplate.newFieldTemplate(
			"organizations", "Organizations");
	public static final FieldTemplate<List<PersonHandle>> REQUEST_PARTICIPANTS = FieldTemplate.newFieldTemplate(
			"request-participants", "Request Participants");
	/**
	 * Mapped by JiraR4JFolderSchema.PROJECT_ID as a read-only string, alongside the labelled
	 * PROJECT value.
	 */
	public static final FieldTemplate<String> PROJECT_ID = FieldTemplate.newFieldTemplate("projectId", "Project ID");
	public static final FieldTemplate<List<ArtifactLink>> CHILD_REQUIREMENTS = FieldTemplate.newFieldTemplate("child-requirements", "Child Requirements");
	public static final FieldTemplate<List<ArtifactLink>> PARENT_REQUIREMENTS = FieldTemplate.newFieldTemplate("parent-requirements", "Parent Requirements");
	/**
	 * PARENT_FOLDER and X_RAY_PARENT_FOLDER share the label Parent Folder; PARENT_FOLDER is the
	 * one the R4J folder schema and the folder containment schema map their single parent link to.
	 */
	public static final FieldTemplate<ContainerLink> PARENT_FOLDER = FieldTemplate.newFieldTemplate("parent_folder", "Parent Folder");
	public static final FieldTemplate<ContainerLink> X_RAY_PARENT_FOLDER = FieldTemplate.newFieldTemplate("xrayParentFolder", "Parent Folder");
	public static final FieldTemplate<ValueWithLabel> STATUS_CATEGORY = FieldTemplate.newFieldTemplate("statusCategory", "Status Category");
	/**
	 * List form of the parent folder link, used by the containment schema for standard issue
	 * types, where an issue holds a list of folder links instead of one.
	 */
	public static final FieldTemplate<List<ContainerLink>> PARENT_FOLDERS = FieldTemplate.newFieldTemplate("parent_folders", "Parent Folders");
	public static final FieldTemplate<ValueWithLabel> BOARD = FieldTemplate.newFieldTemplate("board", "Board");

	private JiraFieldTemplates() {
		// make sure it is not constructed
	}

}
