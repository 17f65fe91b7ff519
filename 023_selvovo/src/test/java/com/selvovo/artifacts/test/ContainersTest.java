/*
 * Lists folder containers for a new working copy and checks the memory connector's folder tree:
 * two roots with "Folder A" first, and "A/1" as the first child of A.
 */
package com.selvovo.artifacts.test;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.types.ContainerLink;

import java.util.List;

import org.junit.Test;

public class ContainersTest {

	@Test
	public void listsContainersAndTheirChildren() {
		ArtifactService service = Memory.artifactService();
		ArtifactWorkingCopy copy = service.newArtifactWorkingCopy(service.getArtifactSchemaScope());
		List<ContainerLink> roots = service.listContainers(copy, MemoryConnector.ArtifactSchema.FOLDER);
		assertEquals(2, roots.size());
		assertEquals("Folder A", roots.get(0).getSummary());
		List<ContainerLink> children = service.listContainers(copy, MemoryConnector.ArtifactSchema.FOLDER,
				roots.get(0));
		assertEquals("A/1", children.get(0).getId());
	}
}
