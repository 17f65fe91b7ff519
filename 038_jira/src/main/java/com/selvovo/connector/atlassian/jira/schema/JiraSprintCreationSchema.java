/*
 * Defines the fields offered when a new sprint is created, applied only where the JiraIsSprint
 * condition named in the annotation holds. It repeats the editable parts of the sprint read schema
 * but leaves out identifiers, state, issues and revision. Here BOARD is required but not
 * read-only, so a board can be supplied at creation.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCreationSchemaOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.planningitem.PlanningItemFields;
import com.selvovo.connector.atlassian.jira.condition.JiraIsSprint;

import java.util.Date;

@ConditionalOperation(JiraIsSprint.class)
public class JiraSprintCreationSchema extends DefineArtifactCreationSchemaOperation {

	public static final Field<ValueWithLabel> PROJECT = Fields.newValueWithLabelField()
			.mapsTo(ArtifactFields.PROJECT).identity("project").required().readOnly().create();

	/**
	 * TYPE lists PROJECT in dependsOn, so PROJECT must stay declared first.
	 */
	public static final Field<ValueWithLabel> TYPE = Fields.newValueWithLabelField()
			.mapsTo(ArtifactFields.TYPE).identity("issuetype").required().readOnly().dependsOn(PROJECT).create();

	public static final Field<String> NAME = Fields.newStringField().mapsTo(ArtifactFields.SUMMARY).identity("name")
			.label("Name").maxLength(30).required().create();
	public static final Field<ValueWithLabel> BOARD = Fields.newValueWithLabelField().identity("originBoardId")
			.label("Board").mapsTo(JiraFieldTemplates.BOARD).dependsOn(PROJECT).required().create();
	/**
	 * As in the read schema, start-before-end is stated against the planning-item fields, not
	 * against these constants.
	 */
	public static final Field<Date> START_DATE = Fields.newDateTimeField().mapsTo(PlanningItemFields.START_DATE)
			.before(PlanningItemFields.END_DATE).identity("startDate").create();
	public static final Field<Date> END_DATE = Fields.newDateTimeField().mapsTo(PlanningItemFields.END_DATE)
			.after(PlanningItemFields.START_DATE).identity("endDate").create();
	public static final Field<String> GOAL = Fields.newStringField().identity("goal").label("Goal").create();

}
