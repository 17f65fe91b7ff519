/*
 * Describes the R4J folder artifact: its type value, the field set for reading a folder and a
 * smaller set for creating one. Static checks tell whether an entity, a type value or a key search
 * refers to a folder. Folders are recognised by the R4J_FOLDER_TYPE value, which the containment
 * schemas also use to require that a parent link points at a folder.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.StandardOptionTags;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.model.transform.JiraStandardFields;
import com.selvovo.connector.atlassian.jira.search.JiraKeySearchDefinition;

import java.net.URI;
import java.util.List;

public class JiraR4JFolderSchema {

	public static final String FOLDER_PROJECT_ID = "project_id";
	public static final String PARENT_FOLDER_ID = "parent_id";
	public static final String PARENT_FOLDER_NAME = "parent_name";

	/**
	 * Folder detection compares a type against this value with equals, and the parent folder
	 * fields require targets whose type id matches its id.
	 */
	public static final ValueWithLabel R4J_FOLDER_TYPE = ValueWithLabel.builder().id("r4j_folder").label("R4J Folder").tag(StandardOptionTags.CONTAINER_TYPE).create();

	private static final Field<String> API_ID = Fields.newStringField().mapsTo(JiraFieldTemplates.API_ID).readOnly().required().create();
	public static final Field<String> FORMATTED_ID = Fields.newStringField().mapsTo(ArtifactFields.FORMATTED_ID).required().readOnly().create();
	private static final Field<String> FOLDER_ID = Fields.newStringField().mapsTo(JiraFieldTemplates.ISSUE_ID).label("Folder ID").required().readOnly().create();
	public static final Field<ValueWithLabel> PROJECT = Fields.newValueWithLabelField().mapsTo(ArtifactFields.PROJECT).identity("project").required().readOnly().create();
	public static final Field<String> PROJECT_ID = Fields.newStringField().mapsTo(JiraFieldTemplates.PROJECT_ID).readOnly().create();
	private static final Field<ValueWithLabel> TYPE = Fields.newValueWithLabelField().mapsTo(ArtifactFields.TYPE).identity("issuetype").required().readOnly().dependsOn(PROJECT).create();
	/**
	 * The name is stored in the summary field and refuses any of the listed characters, so a name
	 * such as a/b or x:y is rejected.
	 */
	public static final Field<String> NAME = Fields.newStringField().mapsTo(ArtifactFields.SUMMARY).identity("name").label("Name").illegalCharacters(":\\/*?\"<>|").required().create();
	/**
	 * Kept as a builder, not a field: each schema calls copy() before create(), and only
	 * defineSchema adds readOnly, so the creation description stays editable while the read one is
	 * read-only.
	 */
	private static final StringFieldBuilder DESCRIPTION = Fields.newStringField().mapsTo(ArtifactFields.DESCRIPTION).label("Description");
	/**
	 * Accepts only targets whose type attribute equals the folder type id, so folders nest only
	 * inside folders.
	 */
	public static final Field<ContainerLink> PARENT_FOLDER = Fields.newContainerLinkField().mapsTo(JiraFieldTemplates.PARENT_FOLDER).dependsOn(TYPE).requiresTargetAttributeValue(ArtifactFields.TYPE, R4J_FOLDER_TYPE.getId()).create();

	public static final Field<URI> LOCATION = Fields.newUriField().mapsTo(ArtifactFields.LOCATION).readOnly().create();

	public static final Field<Revision> REVISION = JiraStandardFields.newRevisionField().readOnly().create();

	public static boolean isR4JFolder(Entity entity) {
		return isR4JFolderType(entity.getAttributeChecked(ArtifactFields.TYPE));
	}

	public static boolean isR4JFolderFormattedIdSearchDefinition(SearchDefinition searchDefinition) {
		// The && short-circuits, so the KEY attribute is read only from definitions whose schema
		// has the KEY field.
		return searchDefinition.getSchema().hasField(JiraKeySearchDefinition.KEY) && isValidJiraR4JFolderFormattedId(searchDefinition.getAttributeChecked(JiraKeySearchDefinition.KEY));
	}

	/**
	 * PROJ#42 and abc1#7 match, while PROJ-42, #42 and PROJ# do not: both sides need at least one
	 * character, and the part before # allows only letters and digits.
	 */
	@VisibleForTesting
	public static boolean isValidJiraR4JFolderFormattedId(String formattedId) {
		//Project#<id> format
		return formattedId.matches("^[a-zA-Z0-9]{1,}#[0-9]{1,}$");
	}

	public static boolean isR4JFolderType(ValueWithLabel type) {
		return type.equals(R4J_FOLDER_TYPE);
	}



	/**
	 * Leaves out generated values (API id, folder id, project id, revision, formatted id and
	 * location), keeping what a user supplies plus the project and type.
	 */
	public static List<Field<?>> defineCreationSchema() {
		return Lists.newArrayList(PROJECT, TYPE, NAME, DESCRIPTION.copy().create(), PARENT_FOLDER);
	}

	/**
	 * Instance method, unlike the static creation schema; it returns every folder field, with the
	 * description copied as read-only.
	 */
	public List<Field<?>> defineSchema() {
		return Lists.newArrayList(API_ID, FOLDER_ID, PROJECT, PROJECT_ID, TYPE, NAME, REVISION, FORMATTED_ID, DESCRIPTION.copy().readOnly().create(), PARENT_FOLDER, LOCATION);
	}
}
