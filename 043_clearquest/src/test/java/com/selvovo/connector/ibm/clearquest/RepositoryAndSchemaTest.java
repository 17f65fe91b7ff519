/*
 * Checks repository validation with good and bad credentials, and the schema the connector builds
 * for the Defect type. Each field kind from the fixture is matched to the Java type, or list
 * component type, it must map to, along with its required and read-only flags.
 */
package com.selvovo.connector.ibm.clearquest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Date;

import org.junit.Test;

public class RepositoryAndSchemaTest {

	/**
	 * A wrong password must give an error result from validate rather than an exception.
	 */
	@Test
	public void validatesRepository() {
		try (ClearQuest cq = new ClearQuest()) {
			assertFalse(cq.connector.getRepositoryService(cq.repository("admin", "secret")).validate().isError());
			assertTrue(cq.connector.getRepositoryService(cq.repository("admin", "wrong")).validate().isError());
		}
	}

	/**
	 * State gets no field call in the fixture; it comes from the type's state list and must be
	 * read-only.
	 */
	@Test
	public void buildsRecordTypeSchemaFromXsd() {
		try (ClearQuest cq = new ClearQuest()) {
			ArtifactService service = cq.service();
			Schema schema = service.getArtifactSchema(ClearQuest.scope(service));
			assertEquals(String.class, field(schema, "Headline").getType());
			assertTrue(field(schema, "Headline").isRequired());
			assertEquals(Long.class, field(schema, "Estimate").getType());
			assertEquals(Date.class, field(schema, "Due").getType());
			assertEquals(ValueWithLabel.class, field(schema, "Priority").getType());
			assertTrue(field(schema, "State").isReadOnly());
			assertEquals(PersonHandle.class, field(schema, "Owner").getType());
			assertEquals(ArtifactLink.class, field(schema, "Parent").getType());
			assertEquals(ValueWithLabel.class, field(schema, "Project").getType());
			// List fields are checked by component type rather than by getType.
			assertEquals(ArtifactLink.class, field(schema, "Children").getComponentType());
			assertEquals(PersonHandle.class, field(schema, "Watchers").getComponentType());
			assertEquals(ValueWithLabel.class, field(schema, "Projects").getComponentType());
			// the attachment list is update-only: out of the creation schema
			assertFalse(service.getArtifactCreationSchema(ClearQuest.scope(service)).hasField(field(schema, "Attachments")));
		}
	}

	/**
	 * Fails with the identity as the message when the schema lacks the field, before any caller
	 * dereferences null.
	 */
	private static Field<?> field(Schema schema, String identity) {
		Field<?> field = schema.getFieldByIdentity(identity);
		assertTrue(identity, field != null);
		return field;
	}
}
