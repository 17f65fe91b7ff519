/*
 * Walks the schema scope and options in the order a user picks them: workspace, then type, then a
 * story's project and the fields whose options depend on it. Each assertion compares option
 * labels, in order, with what Rally seeded, including the project hierarchy and the flow states
 * narrowed by the chosen schedule state.
 */
package com.selvovo.connector.rally;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;
import com.selvovo.connector.rally.schema.RallyFields;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class SchemaAndOptionsTest {

	@Test
	public void readsSchemaScopesSchemasAndFieldOptions() {
		try (Rally rally = new Rally()) {
			ArtifactService service = rally.service();
			ArtifactSchemaScope scope = service.getArtifactSchemaScope();
			// Before a workspace is chosen, the only option is Main, the one workspace on the
			// server.
			assertEquals(List.of("Main"), labels(service.listOptions(scope, RallyFields.WORKSPACE).toList()));
			scope.setAttribute(RallyFields.WORKSPACE, rally.workspace());
			// Types come back in label order, not in the order addType created them (story,
			// defect, changeset).
			assertEquals(List.of("Changeset", "Defect", "Hierarchical Requirement"),
					labels(service.listOptions(scope, scope.getSchema().getFieldChecked(ArtifactFields.TYPE)).toList()));

			Schema schema = service.getArtifactSchema(rally.scope(service, "Hierarchical Requirement"));
			// These match the flags given in Rally: FormattedID was added as read-only and Name as
			// required.
			assertTrue(schema.getFieldByIdentity("FormattedID").isReadOnly());
			assertTrue(schema.getFieldByIdentity("Name").isRequired());
			// Comments and worklogs are expected in the schema although Rally seeded no attributes
			// with those names.
			assertTrue(schema.hasField(ArtifactFields.COMMENTS));
			assertTrue(schema.hasField(ArtifactFields.WORKLOGS));

			ArtifactWorkingCopy story = service.newArtifactWorkingCopy(rally.scope(service, "Hierarchical Requirement"));
			// The project is set before the options for iteration, release and flow state are
			// listed.
			story.setAttribute(ArtifactFields.PROJECT, rally.project(rally.alpha));
			// a child project is shown under its parent
			assertEquals(List.of("Alpha", "Alpha/Alpha Web", "Beta"),
					labels(service.listOptions(story, story.getSchema().getFieldChecked(ArtifactFields.PROJECT)).toList()));
			// The expected order is the order of the seeded allowed values, not alphabetical
			// order.
			assertEquals(List.of("Defined", "In-Progress", "Completed", "Accepted"),
					labels(service.listOptions(story, story.getSchema().getFieldByIdentity("ScheduleState")).toList()));
			// Sprint 1 and R1 belong to Alpha, the story's project; Launch and urgent below belong
			// to the workspace.
			assertEquals(List.of("Sprint 1"), labels(service.listOptions(story,
					story.getSchema().getFieldChecked(RallyFieldTemplates.ITERATION)).toList()));
			assertEquals(List.of("R1"), labels(service.listOptions(story,
					story.getSchema().getFieldChecked(RallyFieldTemplates.RELEASE)).toList()));
			assertEquals(List.of("Launch"), labels(service.listOptions(story,
					story.getSchema().getFieldChecked(RallyFieldTemplates.MILESTONES)).toList()));
			assertEquals(List.of("urgent"), labels(service.listOptions(story,
					story.getSchema().getFieldChecked(RallyFieldTemplates.TAGS)).toList()));
			// the flow states of the project that map to the story's schedule state
			@SuppressWarnings("unchecked")
			Field<ValueWithLabel> state = (Field<ValueWithLabel>) story.getSchema().getFieldByIdentity("ScheduleState");
			// Picks the option labelled In-Progress; Building and Reviewing both map to it, while
			// Ready maps to Defined and Done to Accepted, so those two are left out.
			story.setAttribute(state, service.listOptions(story, state).getUniqueValueByLabelChecked("In-Progress"));
			assertEquals(List.of("Building", "Reviewing"), labels(service.listOptions(story,
					story.getSchema().getFieldChecked(RallyFieldTemplates.FLOW_STATE)).toList()));
		}
	}

	/**
	 * Keeps the options' order, so assertions check order as well as content.
	 */
	static List<String> labels(List<ValueWithLabel> values) {
		return values.stream().map(ValueWithLabel::getLabel).collect(Collectors.toList());
	}
}
