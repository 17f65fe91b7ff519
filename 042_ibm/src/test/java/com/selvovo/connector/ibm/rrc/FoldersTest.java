package com.selvovo.connector.ibm.rrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;

import org.junit.Test;

public class FoldersTest {

	@Test
	public void createsRetrievesAndDeletesFolders() {
		try (Rrc rrc = new Rrc()) {
			ArtifactService service = rrc.service();
			ArtifactWorkingCopy folder = service.newArtifactWorkingCopy(Rrc.scope(service, "Folder"));
			folder.setAttribute(ArtifactFields.SUMMARY, "Drafts");
			ArtifactHandle handle = service.createArtifact(folder.toDelta());
			assertTrue(rrc.alpha.root != null);

			assertEquals("Drafts", service.retrieveArtifact(handle).getAttribute(ArtifactFields.SUMMARY));
			service.deleteArtifact(handle);
			// Rrc gives Alpha only the Specs folder under alpha.root, so a count of two here means
			// Drafts is gone.
			assertEquals(2, rrc.server.getFolders(rrc.alpha).size());
		}
	}
}
