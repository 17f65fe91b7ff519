/*
 * Declares the read schema for a sprint artifact as fixed field descriptors, each built once by a
 * fluent builder chain and then gathered into one unmodifiable list. Identifier, project, type and
 * board fields are marked read-only. Name, dates, state, goal and issues are left editable.
 * Several fields name earlier ones through dependsOn, giving the chain project to type to state,
 * plus project to board, so the order of declaration matters.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.planningitem.PlanningItemFields;
import com.selvovo.connector.atlassian.jira.model.transform.JiraStandardFields;

import java.util.Date;
import java.util.List;

public class JiraSprintArtifactSchema extends DefineArtifactSchemaOperation {
	public static final Field<String> API_ID = Fields.newStringField().mapsTo(JiraFieldTemplates.API_ID).required()
			.readOnly().create();
	public static final Field<String> FORMATTED_ID = Fields.newStringField().mapsTo(ArtifactFields.FORMATTED_ID)
			.required().readOnly().create();
	public static final Field<String> SPRINT_ID = Fields.newStringField().mapsTo(JiraFieldTemplates.ISSUE_ID)
			.label("Sprint ID").required().readOnly().create();
	/**
	 * PROJECT is named by TYPE and BOARD, and TYPE is named by STATE, so each referenced constant
	 * must stay declared above the field that names it.
	 */
	public static final Field<ValueWithLabel> PROJECT = Fields.newValueWithLabelField()
			.mapsTo(ArtifactFields.PROJECT).identity("project").required().readOnly().create();
	public static final Field<String> PROJECT_ID = Fields.newStringField().mapsTo(JiraFieldTemplates.PROJECT_ID)
			.readOnly().create();
	public static final Field<ValueWithLabel> TYPE = Fields.newValueWithLabelField().mapsTo(ArtifactFields.TYPE)
			.identity("issuetype").required().readOnly().dependsOn(PROJECT).create();
	/**
	 * Name is required, and its length bound is set to 30 characters.
	 */
	public static final Field<String> NAME = Fields.newStringField().mapsTo(ArtifactFields.SUMMARY).identity("name")
			.label("Name").maxLength(30).required().create();
	public static final Field<ValueWithLabel> BOARD = Fields.newValueWithLabelField().mapsTo(JiraFieldTemplates.BOARD)
			.identity("originBoardId").label("Board").dependsOn(PROJECT).required().readOnly().create();
	/**
	 * The date pair is tied together through the planning-item fields rather than through these
	 * constants. START_DATE must come before the field that END_DATE maps to, and END_DATE must
	 * come after START_DATE's target.
	 */
	public static final Field<Date> START_DATE = Fields.newDateTimeField().mapsTo(PlanningItemFields.START_DATE)
			.before(PlanningItemFields.END_DATE).identity("startDate").create();
	public static final Field<Date> END_DATE = Fields.newDateTimeField().mapsTo(PlanningItemFields.END_DATE)
			.after(PlanningItemFields.START_DATE).identity("endDate").create();
	/**
	 * Unlike the other fields, ISSUES has no mapsTo target and is known only by its "issues"
	 * identity.
	 */
	public static final Field<List<ArtifactLink>> ISSUES = Fields
			.newMultiValueArtifactLinkField().identity("issues").label("Issues").create();
	public static final Field<ValueWithLabel> STATE = Fields.newValueWithLabelField().mapsTo(ArtifactFields.STATUS)
			.identity("state").dependsOn(TYPE).required().create();
	public static final Field<String> GOAL = Fields.newStringField().identity("goal").label("Goal").create();
	public static final Field<Revision> REVISION = JiraStandardFields.newRevisionField().readOnly().create();
	/**
	 * List.of makes FIELDS unmodifiable, so a caller that wants extra fields needs its own copy.
	 * ISSUES is placed last here even though it is declared before STATE.
	 */
	public static final List<Field<?>> FIELDS = List.of(new Field<?>[] {
			API_ID,
			FORMATTED_ID,
			SPRINT_ID,
			PROJECT,
			PROJECT_ID,
			TYPE,
			NAME,
			BOARD,
			START_DATE,
			END_DATE,
			STATE,
			GOAL,
			REVISION,
			ISSUES
	});
}
