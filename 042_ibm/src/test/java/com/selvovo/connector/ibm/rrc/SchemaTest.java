package com.selvovo.connector.ibm.rrc;

import static org.junit.Assert.assertNotNull;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Schema;

import org.junit.Test;

public class SchemaTest {

	@Test
	public void buildsRequirementSchemaFromResourceShapes() {
		try (Rrc rrc = new Rrc()) {
			ArtifactService service = rrc.service();
			Schema schema = service.getArtifactSchema(Rrc.scope(service, "Requirement"));
			assertNotNull(schema.getField(ArtifactFields.SUMMARY));
		}
	}
}
