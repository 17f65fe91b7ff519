package com.selvovo.connector.ibm.rrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.schema.ArtifactFields;

import com.selvovo.stubs.jazz.rm.JazzRmStandIn.ChangeSet;

import java.util.List;

import org.junit.Test;

public class RequirementsTest {

	@Test
	public void createsRetrievesUpdatesAndDeletesRequirements() {
		try (Rrc rrc = new Rrc()) {
			ArtifactService service = rrc.service();
			ArtifactWorkingCopy requirement = service.newArtifactWorkingCopy(Rrc.scope(service, "Requirement"));
			requirement.setAttribute(ArtifactFields.SUMMARY, "Reset password");
			ArtifactHandle handle = service.createArtifact(requirement.toDelta());
			// Rrc adds Login and Logout, so the new requirement makes three.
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
				// The count is checked only once retrieval has failed, and it is back to Rrc's
				// two.
				assertEquals(2, rrc.server.getRequirements().size());
			}
		}
	}

	@Test
	public void writesRequirementsOfAConfigurationManagedProjectInDeliveredChangeSets() {
		try (Rrc rrc = new Rrc()) {
			var beta = rrc.server.addProject("Beta");
			rrc.server.manageConfigurations(beta, true);
			var gamma = rrc.server.addProject("Gamma");
			rrc.server.manageConfigurations(gamma, false);
			ArtifactService service = rrc.service();
			// This overload picks the configuration by its label, "Beta GC", instead of taking the
			// first one.
			ArtifactWorkingCopy requirement = service.newArtifactWorkingCopy(Rrc.scope(service, "Beta", "Beta GC", "Requirement"));
			requirement.setAttribute(ArtifactFields.SUMMARY, "Audit trail");
			ArtifactHandle handle = service.createArtifact(requirement.toDelta());
			Artifact created = service.retrieveArtifact(handle);
			assertEquals("Audit trail", created.getAttribute(ArtifactFields.SUMMARY));

			ArtifactWorkingCopy change = created.createWorkingCopy();
			change.setAttribute(ArtifactFields.SUMMARY, "Full audit trail");
			service.updateArtifact(change.toDelta());
			assertEquals("Full audit trail", service.retrieveArtifact(handle).getAttribute(ArtifactFields.SUMMARY));
			service.deleteArtifact(handle);

			// the stream requires change sets: each write went into its own change set, delivered after it
			List<ChangeSet> changeSets = rrc.server.getChangeSets();
			// The create, update and delete make three writes, hence three change sets.
			assertEquals(3, changeSets.size());
			for (ChangeSet changeSet : changeSets) {
				assertEquals("delivered", changeSet.state);
				// Every change set lists the same single changed item as the first, which is the
				// one requirement written three times.
				assertEquals(List.of(changeSets.get(0).changed.get(0)), changeSet.changed);
			}
			// Beta's requirement has been deleted, leaving Rrc's two.
			assertEquals(2, rrc.server.getRequirements().size());

			// a stream that doesn't require change sets is written directly
			ArtifactWorkingCopy direct = service.newArtifactWorkingCopy(Rrc.scope(service, "Gamma", "Gamma GC", "Requirement"));
			direct.setAttribute(ArtifactFields.SUMMARY, "Retention");
			service.createArtifact(direct.toDelta());
			// There are still three change sets but one more requirement, because the Gamma create
			// added no change set.
			assertEquals(3, rrc.server.getChangeSets().size());
			assertEquals(3, rrc.server.getRequirements().size());
		}
	}
}
