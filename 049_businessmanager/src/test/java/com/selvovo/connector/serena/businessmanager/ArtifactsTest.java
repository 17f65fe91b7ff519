/*
 * Runs the item life cycle through the connector against the server started by Sbm: create,
 * retrieve, update and delete a bug, then create an auxiliary item that links to a bug. scope
 * picks the Bugs table and project Alpha from listed options by id, and bug creates an item in
 * that scope with only a summary set.
 */
package com.selvovo.connector.serena.businessmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.schema.SbmArtifactSchemaScope;

import java.util.List;

import org.junit.Test;

public class ArtifactsTest {

	static ArtifactSchemaScope scope(Sbm sbm, ArtifactService service) {
		ArtifactSchemaScope scope = service.getArtifactSchemaScope();
		// Options are matched by id (UBG_BUGS and the project's server id as a string), not by
		// label.
		scope.setAttribute(SbmArtifactSchemaScope.TYPE,
				service.listOptions(scope, SbmArtifactSchemaScope.TYPE).getValueByIdChecked("UBG_BUGS"));
		// Projects are listed after the type is set because Sbm adds Alpha to the Bugs table.
		scope.setAttribute(SbmArtifactSchemaScope.PROJECT, service.listOptions(scope, SbmArtifactSchemaScope.PROJECT)
				.getValueByIdChecked(String.valueOf(sbm.project)));
		return scope;
	}

	static ArtifactHandle bug(ArtifactService service, ArtifactSchemaScope scope, String title) {
		ArtifactWorkingCopy bug = service.newArtifactWorkingCopy(scope);
		bug.setAttribute(ArtifactFields.SUMMARY, title);
		// Only the summary is set; other fields take the values the server gives a new item, such
		// as the status New asserted below.
		return service.createArtifact(bug.toDelta());
	}

	@Test
	public void createsRetrievesUpdatesAndDeletesItems() {
		try (Sbm sbm = new Sbm()) {
			ArtifactService service = sbm.service();
			ArtifactHandle handle = bug(service, scope(sbm, service), "first");
			Artifact artifact = service.retrieveArtifact(handle);
			assertEquals("first", artifact.getAttribute(ArtifactFields.SUMMARY));
			assertEquals("New", artifact.getAttribute(ArtifactFields.STATUS).getLabel());
			// Status options are compared in the order listed, which here is alphabetical.
			assertEquals(List.of("Closed", "In Progress", "New"), SchemaTest.labels(service.listOptions(artifact,
					artifact.getSchema().getFieldChecked(ArtifactFields.STATUS))));
			assertEquals(List.of("High", "Low"), SchemaTest.labels(service.listOptions(artifact,
					artifact.getSchema().getFieldByIdentity("PRIORITY"))));

			// The working copy comes from the retrieved artifact, and the retrieve that follows
			// reads the change back through the same handle.
			ArtifactWorkingCopy copy = artifact.createWorkingCopy();
			copy.setAttribute(ArtifactFields.SUMMARY, "renamed");
			service.updateArtifact(copy.toDelta());
			assertEquals("renamed", service.retrieveArtifact(handle).getAttribute(ArtifactFields.SUMMARY));

			service.deleteArtifact(handle);
			// After the delete, retrieving by the same handle must throw
			// ArtifactNotFoundException; returning normally reaches fail().
			try {
				service.retrieveArtifact(handle);
				fail();
			} catch (ArtifactNotFoundException expected) {
			}
		}
	}

	@Test
	public void createsAuxiliaryItems() {
		try (Sbm sbm = new Sbm()) {
			// a server before the JSON API, whose schemas come from the table alone
			sbm.server.setVersion("11.0.1");
			// The aux table and its relational ISSUE field are added before the service is opened.
			long aux = sbm.server.addAuxTable(sbm.solution, "UBG_SCM_ASSOCIATIONS", "SCM Associations");
			sbm.server.addField(aux, "ISSUE", "Issue", "FLDTYPE_RELATIONAL", 0, 0);
			ArtifactService service = sbm.service();
			ArtifactSchemaScope scope = service.getArtifactSchemaScope();
			scope.setAttribute(SbmArtifactSchemaScope.TYPE, service.listOptions(scope, SbmArtifactSchemaScope.TYPE)
					.getValueByIdChecked("UBG_SCM_ASSOCIATIONS"));
			// The auxiliary item's scope takes the project option whose id is None instead of a
			// real project.
			ValueWithLabel none = service.listOptions(scope, SbmArtifactSchemaScope.PROJECT).getValueByIdChecked("None");
			scope.setAttribute(SbmArtifactSchemaScope.PROJECT, none);
			// The bug gets its own scope from scope(sbm, service) because the scope above is set
			// to the aux table.
			ArtifactHandle issue = bug(service, scope(sbm, service), "broken");
			ArtifactWorkingCopy association = service.newArtifactWorkingCopy(scope);
			association.setAttribute(ArtifactFields.SUMMARY, "r42 fixes it");
			@SuppressWarnings("unchecked")
			Field<ArtifactLink> issueField = (Field<ArtifactLink>) association.getSchema().getFieldByIdentity("ISSUE");
			// ArtifactLink.create(issue) links the association to the bug just created, through
			// its handle.
			association.setAttribute(issueField, ArtifactLink.create(issue));
			ArtifactHandle handle = service.createArtifact(association.toDelta());
			assertEquals("r42 fixes it", service.retrieveArtifact(handle).getAttribute(ArtifactFields.SUMMARY));
		}
	}
}
