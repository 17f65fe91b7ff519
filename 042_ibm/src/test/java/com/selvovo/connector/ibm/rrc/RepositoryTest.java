package com.selvovo.connector.ibm.rrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.RepositoryMetadataFields;
import com.selvovo.artifacts.validation.ValidationStatus;

import org.junit.Test;

public class RepositoryTest {

	@Test
	public void logsInAndValidates() {
		try (Rrc rrc = new Rrc()) {
			ValidationStatus status = rrc.connector.getRepositoryService(rrc.repository("mona", "secret")).validate();
			assertFalse(status.toString(), status.isError());
			// Only the password differs from the first repository, so the error comes from the
			// login itself.
			assertTrue(rrc.connector.getRepositoryService(rrc.repository("mona", "wrong")).validate().isError());
		}
	}

	@Test
	public void readsRootServicesVersionAndMetadata() {
		try (Rrc rrc = new Rrc()) {
			assertEquals("7.0.2", rrc.connector.getRepositoryService(rrc.repository("mona", "secret"))
					.retrieveRepositoryMetadata().getAttribute(RepositoryMetadataFields.VERSION));
		}
	}

	@Test
	public void listsProjectsFromTheCatalog() {
		try (Rrc rrc = new Rrc()) {
			ArtifactService service = rrc.service();
			ArtifactSchemaScope scope = service.getArtifactSchemaScope();
			Options projects = service.listOptions(scope, scope.getSchema().getFieldChecked(ArtifactFields.PROJECT));
			assertEquals("Alpha", projects.getUniqueValueByLabelChecked("Alpha").getLabel());
		}
	}
}
