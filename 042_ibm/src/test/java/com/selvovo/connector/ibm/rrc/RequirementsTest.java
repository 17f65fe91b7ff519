package com.selvovo.connector.ibm.rrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.schema.ArtifactFields;

import org.junit.Test;

public class RequirementsTest {

	@Test
	public void createsRetrievesUpdatesAndDeletesRequirements() {
		try (Rrc rrc = new Rrc()) {
			ArtifactService service = rrc.service();
			ArtifactWorkingCopy requirement = service.newArtifactWorkingCopy(Rrc.scope(service, "Requirement"));
			requirement.setAttribute(ArtifactFields.SUMMARY, "Reset password");
			ArtifactHandle handle = service.createArtifact(requirement.toDelta());
			assertEquals(3, rrc.server.getRequirements().size());

			Artifact created = service.retrieveArtifact(handle);
			assertEquals("Reset password", created.getAttribute(ArtifactFields.SUMMARY));

			ArtifactWorkingCopy change = created.createWorkingCopy();
			change.setAttribute(ArtifactFields.SUMMARY, "Reset a password");
			service.updateArtifact(change.toDelta());
			assertEquals("Reset a password", service.retrieveArtifact(handle).getAttribute(ArtifactFields.SUMMARY));

			service.deleteArtifact(handle);
			try {
				service.retrieveArtifact(handle);
				fail("deleted requirement still found");
			} catch (ArtifactNotFoundException expected) {
				assertEquals(2, rrc.server.getRequirements().size());
			}
		}
	}
}
