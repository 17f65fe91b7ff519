/*
 * Models Xray test repository folders as artifacts. It defines a fixed folder type value tagged as
 * a container type, the full field set read back for a folder, and the smaller writable set used
 * to create one. Predicates recognise folder entities, test entities and folder keys in searches.
 * Field constants are static and shared by both schema lists, so editing a builder chain changes
 * reading and creation alike. The parent-folder builder is copied before each variant is created,
 * so the writable and read-only versions each start from their own builder.
 */
package com.selvovo.connector.atlassian.jira.schema;

import static com.selvovo.artifacts.spi.schema.Fields.newContainerLinkField;
import static com.selvovo.artifacts.spi.schema.Fields.newLongField;
import static com.selvovo.artifacts.spi.schema.Fields.newStringField;
import static com.selvovo.artifacts.spi.schema.Fields.newValueWithLabelField;
import static com.selvovo.connector.atlassian.jira.model.transform.JiraStandardFields.newRevisionField;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.ContainerLinkFieldBuilder;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.StandardOptionTags;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.testmanagement.TestManagementArtifactTypes;
import com.selvovo.connector.atlassian.jira.search.JiraKeySearchDefinition;

import java.util.List;

public class JiraXRayFolderSchema {

	/**
	 * Its id is the value parent-folder links require on their targets, and it is also the literal
	 * prefix the formatted-id pattern expects.
	 */
	public static final ValueWithLabel X_RAY_FOLDER_TYPE = ValueWithLabel.builder().id("xrayFolder")
			.label("Test Repository Folder").tag(StandardOptionTags.CONTAINER_TYPE).create();

	// folder fields
	private static final Field<String> API_ID = newStringField().mapsTo(JiraFieldTemplates.API_ID).readOnly().required()
			.create();

	public static final Field<String> FORMATTED_ID = newStringField().mapsTo(ArtifactFields.FORMATTED_ID)
			.required().readOnly().create();

	private static final Field<String> FOLDER_ID = newStringField().mapsTo(JiraFieldTemplates.ISSUE_ID)
			.label("Folder ID").required().readOnly().create();

	public static final Field<ValueWithLabel> PROJECT = newValueWithLabelField().mapsTo(ArtifactFields.PROJECT)
			.identity("project").required().readOnly().create();

	private static final Field<String> PROJECT_ID = newStringField().mapsTo(JiraFieldTemplates.PROJECT_ID).readOnly()
			.create();

	/**
	 * TYPE depends on PROJECT and the parent folder depends on TYPE, giving the chain project,
	 * then type, then parent.
	 */
	@SuppressWarnings("rawtypes")
	private static final Field<ValueWithLabel> TYPE = newValueWithLabelField().mapsTo(ArtifactFields.TYPE)
			.identity("issueType").required().readOnly().dependsOn(JiraXRayFolderSchema.PROJECT).create();

	/**
	 * Kept as a builder rather than a field so that the writable and read-only variants share one
	 * chain of settings.
	 */
	private static final ContainerLinkFieldBuilder PARENT_FOLDER_BUILDER = newContainerLinkField()
			.mapsTo(JiraFieldTemplates.X_RAY_PARENT_FOLDER).dependsOn(JiraXRayFolderSchema.TYPE)
			.requiresTargetAttributeValue(ArtifactFields.TYPE, JiraXRayFolderSchema.X_RAY_FOLDER_TYPE.getId());

	// writable variant used by the creation schema
	private static final Field<ContainerLink> PARENT_FOLDER = PARENT_FOLDER_BUILDER.copy().create();

	/**
	 * Read-only variant, listed only by defineSchema.
	 */
	private static final Field<ContainerLink> PARENT_FOLDER_READONLY = PARENT_FOLDER_BUILDER.copy().readOnly().create();

	public static final Field<String> NAME = newStringField().mapsTo(ArtifactFields.SUMMARY).identity("name")
			.required().create();

	public static final Field<Long> RANK = (newLongField().mapsTo(ArtifactFields.LONG_RANK)
			.identity("rank").readOnly().create());

	@SuppressWarnings("rawtypes")
	public static final Field<Long> TEST_COUNT = (Field) newLongField().identity("testCount").label("Test Count")
			.readOnly().create();

	@SuppressWarnings("rawtypes")
	public static final Field<Long> TOTAL_TEST_COUNT = (Field) newLongField().identity("totalTestCount")
			.label("Total Test Count").readOnly().create();

	public static final Field<String> TEST_REPOSITORY_PATH = newStringField().identity("testRepositoryPath")
			.label("Test Repository Path").readOnly().create();

	/**
	 * Built by the connector's revision field helper and only read, never set.
	 */
	public static final Field<Revision> REVISION = newRevisionField().readOnly().create();

	public static boolean isXRayFolder(Entity entity) {
		// getAttributeChecked requires the entity to carry a type. That type is assumed to be a
		// ValueWithLabel.
		return isXRayFolderType(entity.getAttributeChecked(ArtifactFields.TYPE));
	}

	public static boolean isXRayFolderType(ValueWithLabel type) {
		// The comparison uses equals on the whole value, and type is the receiver, so a null type
		// throws NullPointerException rather than returning false.
		return type.equals(X_RAY_FOLDER_TYPE);
	}

	public static boolean isXRayTestType(Entity entity) {
		ValueWithLabel type = entity.getAttributeChecked(ArtifactFields.TYPE);
		// Tests are recognised by the TEST_CASE tag on their type, not by a fixed type id, so any
		// tagged type counts.
		return type.hasTag(TestManagementArtifactTypes.TEST_CASE);
	}

	public static boolean isXRayFolderFormattedIdSearchDefinition(SearchDefinition searchDefinition) {
		// The schema is checked for KEY first, and && short-circuits, so getAttributeChecked is
		// only reached when the field exists.
		return searchDefinition.getSchema().hasField(JiraKeySearchDefinition.KEY)
				&& isValidJiraXRayFolderFormattedId(searchDefinition.getAttributeChecked(JiraKeySearchDefinition.KEY));
	}

	@VisibleForTesting
	private static boolean isValidJiraXRayFolderFormattedId(String formattedId) {
		// The whole string must match: "xrayFolder-PROJ1-42" passes, while "xrayFolder-PROJ_X-3"
		// fails on the underscore and "xrayFolder-PROJ-4A" fails because the last segment must be
		// digits only.
		return formattedId.matches("xrayFolder\\-[a-zA-Z0-9]{1,}\\-[0-9]{1,}$");
	}

	public static List<Field<?>> defineCreationSchema() {
		// Returns a new mutable list on each call, using the writable PARENT_FOLDER and leaving
		// out every read-only bookkeeping field.
		return Lists.newArrayList(
				// pseudo-target fields for create
				PROJECT, TYPE,
				// remaining fields
				PARENT_FOLDER, NAME);
	}

	@SuppressWarnings("rawtypes")
	public List<Field<?>> defineSchema() {
		// Builds a fresh list on each call, using the read-only parent link, so folders are read
		// back with every field but cannot be moved through this schema.
		return Lists.newArrayList(
		// folder fields
		API_ID,
				// formatted ID
				FORMATTED_ID, FOLDER_ID,
				// project
				PROJECT, PROJECT_ID,
				// type
				TYPE,
				// Parent Folder
				PARENT_FOLDER_READONLY,
				// remaining fields
				NAME, RANK, TEST_COUNT, TOTAL_TEST_COUNT, TEST_REPOSITORY_PATH, REVISION);
	}

}
