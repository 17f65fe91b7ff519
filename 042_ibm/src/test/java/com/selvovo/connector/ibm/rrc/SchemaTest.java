/*
 * Builds schemas through the connector. A requirement schema must have a summary field and a label
 * containing Satisfies. A folder schema must have a summary field, and its field labels are also
 * printed to standard error.
 */
package com.selvovo.connector.ibm.rrc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;

import java.util.stream.Collectors;

import org.junit.Test;

public class SchemaTest {

	@Test
	public void buildsRequirementSchemaFromResourceShapes() {
		try (Rrc rrc = new Rrc()) {
			ArtifactService service = rrc.service();
			Schema schema = service.getArtifactSchema(Rrc.scope(service, "Requirement"));
			assertNotNull(schema.getField(ArtifactFields.SUMMARY));
			String labels = schema.getFields().stream().map(Field::getLabel).collect(Collectors.joining(","));
			// Satisfies is the link label Rrc registers for Alpha's Satisfaction link type; the
			// joined labels become the failure message.
			assertTrue(labels, labels.contains("Satisfies"));
		}
	}

	@Test
	public void buildsFolderSchema() {
		try (Rrc rrc = new Rrc()) {
			ArtifactService service = rrc.service();
			Schema schema = service.getArtifactSchema(Rrc.scope(service, "Folder"));
			System.err.println(schema.getFields().stream().map(Field::getLabel).collect(Collectors.joining(",")));
			assertNotNull(schema.getField(ArtifactFields.SUMMARY));
		}
	}
}
