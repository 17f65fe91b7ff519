/*
 * Reads the artifact schema scope and per-type schemas from the fixture server, with field labels,
 * read-only flags, option lists and project containers. A display name set on the server before
 * the service is created shows up as the schema field's label. Field options and container lists
 * are asked for in the context of a new Story working copy.
 */
package com.selvovo.connector.versionone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.versionone.schema.VersionOneFieldTemplates;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class SchemaTest {

	@Test
	public void readsSchemaScopeSchemasFieldOptionsAndContainers() {
		try (VersionOne v1 = new VersionOne()) {
			// Renames the Story's Estimate attribute on the server before the schema is read, so
			// the label asserted below comes from the server.
			v1.server.setDisplayName("AttributeDefinition'Estimate'Story", "Points");
			ArtifactService service = v1.service();
			ArtifactSchemaScope scope = service.getArtifactSchemaScope();
			List<ValueWithLabel> types = service.listOptions(scope, scope.getSchema().getFieldChecked(ArtifactFields.TYPE)).toList();
			// The Story type's label is the server's display name for it, not the type's id.
			assertTrue(types.toString(), types.contains(ValueWithLabel.create("Story", "Backlog Item")));
			// The count covers every option the TYPE field lists, not only the types used in these
			// tests.
			assertEquals(7, types.size());

			Schema schema = service.getArtifactSchema(VersionOne.scope(service, "Story"));
			assertEquals("Points", schema.getFieldByIdentity("Estimate").getLabel());
			assertTrue(schema.getFieldByIdentity("Number").isReadOnly());
			assertTrue(schema.hasField(ArtifactFields.COMMENTS));
			// a task's project is set by its story
			assertTrue(service.getArtifactSchema(VersionOne.scope(service, "Task"))
					.getFieldChecked(VersionOneFieldTemplates.PROJECT).isReadOnly());

			ArtifactWorkingCopy story = service.newArtifactWorkingCopy(VersionOne.scope(service, "Story"));
			@SuppressWarnings("unchecked")
			Field<ValueWithLabel> status = (Field<ValueWithLabel>) schema.getFieldByIdentity("Status");
			// The Status options are the two story statuses the fixture creates, in the order they
			// were created.
			assertEquals(List.of("Future", "In Progress"), labels(service.listOptions(story, status).toList()));

			Field<?> project = schema.getFieldChecked(VersionOneFieldTemplates.PROJECT);
			// Without a parent link only top-level projects are listed; the child project is not
			// among them.
			List<ContainerLink> top = service.listContainers(story, project);
			assertEquals(List.of("Alpha"), top.stream().map(ContainerLink::getSummary).collect(Collectors.toList()));
			List<ContainerLink> children = service.listContainers(story, project, top.get(0));
			// Asking for the children of Alpha gives the fixture's child project, compared by id.
			assertEquals(List.of(v1.alphaWeb), children.stream().map(ContainerLink::getId).collect(Collectors.toList()));
		}
	}

	/**
	 * Maps the values to their labels, keeping their order.
	 */
	static List<String> labels(List<ValueWithLabel> values) {
		return values.stream().map(ValueWithLabel::getLabel).collect(Collectors.toList());
	}
}
