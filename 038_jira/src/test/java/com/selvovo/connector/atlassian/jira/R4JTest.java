package com.selvovo.connector.atlassian.jira;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.connector.atlassian.jira.schema.JiraR4JFolderSchema;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class R4JTest {

	@Test
	public void createsRetrievesRenamesMovesAndDeletesR4JFoldersAndListsThemAsContainers() {
		try (Jira jira = new Jira()) {
			jira.server.installR4J("DEMO");
			ArtifactService service = jira.service();
			folder(service, "Specs", null);
			ArtifactHandle drafts = folder(service, "Drafts", null);
			ArtifactWorkingCopy containment = newFolder(service);
			Field<ContainerLink> parent = containment.getSchema().getFieldChecked(JiraR4JFolderSchema.PARENT_FOLDER.getFieldTemplate());
			List<ContainerLink> roots = service.listContainers(containment, parent);
			// Without a parent container, listContainers returns the root folders, expected here
			// in creation order.
			assertEquals(List.of("Specs", "Drafts"), summaries(roots));
			ArtifactHandle ui = folder(service, "UI", roots.get(0));
			// Passing Specs as the container lists the folder just created under it.
			assertEquals(List.of("UI"), summaries(service.listContainers(containment, parent, roots.get(0))));

			ArtifactWorkingCopy move = service.retrieveArtifact(ui).createWorkingCopy();
			assertEquals("Specs", move.getAttribute(parent).getSummary());
			move.setAttribute(JiraR4JFolderSchema.NAME, "Screens");
			// Rename and move go in one update: the name becomes Screens and the parent becomes
			// Drafts, the second root.
			move.setAttribute(parent, roots.get(1));
			service.updateArtifact(move.toDelta());
			Artifact moved = service.retrieveArtifact(ui);
			assertEquals("Screens", moved.getAttribute(ArtifactFields.SUMMARY));
			assertEquals("Drafts", moved.getAttribute(parent).getSummary());
			// deleting a folder deletes its sub-folders
			service.deleteArtifact(drafts);
			assertEquals(1, jira.server.getR4JFolderCount());
		}
	}

	private static ArtifactWorkingCopy newFolder(ArtifactService service) {
		return service.newArtifactWorkingCopy(Jira.scope(service, JiraR4JFolderSchema.R4J_FOLDER_TYPE.getLabel()));
	}

	private static ArtifactHandle folder(ArtifactService service, String name, ContainerLink parent) {
		ArtifactWorkingCopy folder = newFolder(service);
		folder.setAttribute(JiraR4JFolderSchema.NAME, name);
		// A null parent makes a root folder, as the first two calls in the test do.
		folder.setAttribute(JiraR4JFolderSchema.PARENT_FOLDER, parent);
		return service.createArtifact(folder.toDelta());
	}

	private static List<String> summaries(List<ContainerLink> links) {
		return links.stream().map(ContainerLink::getSummary).collect(Collectors.toList());
	}
}
