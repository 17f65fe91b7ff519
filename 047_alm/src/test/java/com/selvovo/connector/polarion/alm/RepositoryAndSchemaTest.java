/*
 * Tests repository validation, recovery from an ended session, the schema scope's option lists,
 * the schemas derived for a task, and field options on a new working copy, all against a Polarion
 * environment. Scope options are listed step by step: projects first, then types once a project is
 * set. Schema checks look fields up by identity, including the link-role fields named after the
 * roles defined in the Polarion constructor.
 */
package com.selvovo.connector.polarion.alm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.connector.polarion.alm.schema.PolarionFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.polarion.alm.schema.PolarionArtifactSchemaScope;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class RepositoryAndSchemaTest {

	@Test
	public void validatesRepositoryAndLogsIn() {
		try (Polarion polarion = new Polarion()) {
			assertFalse(polarion.connector.getRepositoryService(polarion.repository("admin", "secret")).validate().isError());
			// A wrong password makes validate report an error in its result instead of throwing.
			assertTrue(polarion.connector.getRepositoryService(polarion.repository("admin", "wrong")).validate().isError());
		}
	}

	@Test
	public void endedSessionFailsOnceThenLogsInAgain() {
		try (Polarion polarion = new Polarion()) {
			ArtifactService service = polarion.service();
			ArtifactHandle handle = WorkItemsTest.create(service, "before");
			// All sessions on the server end while the service still holds one.
			polarion.server.endSessions();
			try {
				service.retrieveArtifact(handle);
				fail("a call without a valid session succeeded");
			} catch (AuthenticationFailedException expected) {
				// the stale session is dropped
			}
			// After the single AuthenticationFailedException, the same service must succeed again
			// and read the title set before the sessions ended.
			assertEquals("before", service.retrieveArtifact(handle).getAttribute(PolarionFields.TITLE));
		}
	}

	@Test
	public void definesSchemasScopeAndFieldOptions() {
		try (Polarion polarion = new Polarion()) {
			ArtifactService service = polarion.service();
			ArtifactSchemaScope scope = service.getArtifactSchemaScope();
			// Both projects are listed, Alpha before Beta; types are listed only after PROJECT is
			// set below.
			assertEquals(List.of("Alpha", "Beta"), labels(service.listOptions(scope, PolarionArtifactSchemaScope.PROJECT).toList()));
			scope.setAttribute(PolarionArtifactSchemaScope.PROJECT, Polarion.project());
			assertEquals(List.of("Task", "Defect"), labels(service.listOptions(scope, PolarionArtifactSchemaScope.TYPE).toList()));

			Schema schema = service.getArtifactSchema(Polarion.scope(service));
			assertNotNull(schema.getFieldByIdentity("notes"));
			// Link roles yield field identities: ref_ext gives role_ref_ext, and relates_to gives
			// role_owns_relates_to and role_owned_relates_to, the latter labelled with the
			// oppositeName.
			assertNotNull(schema.getFieldByIdentity("role_ref_ext"));
			assertNotNull(schema.getFieldByIdentity("role_owns_relates_to"));
			assertEquals("is related to", schema.getFieldByIdentity("role_owned_relates_to").getLabel());
			assertNotNull(service.getArtifactCreationSchema(Polarion.scope(service)));
			assertNotNull(service.getCommentSchema(Polarion.scope(service), PolarionFields.COMMENTS));
			assertNotNull(service.getAttachmentSchema(Polarion.scope(service)));
			// The web link schema is requested for the role_ref_ext field, cast by webLinks.
			assertNotNull(service.getWebLinkSchema(Polarion.scope(service), webLinks(schema)));
			assertNotNull(service.getPersonSchema());

			ArtifactWorkingCopy workingCopy = service.newArtifactWorkingCopy(Polarion.scope(service));
			// The priority options come back in the order they were defined, High before Low.
			assertEquals(List.of("High", "Low"), labels(service.listOptions(workingCopy, PolarionFields.PRIORITY).toList()));
			assertEquals(List.of("User Interface", "Core"),
					labels(service.listOptions(workingCopy, schema.getFieldByIdentity("component")).toList()));
		}
	}

	@SuppressWarnings("unchecked")
	static Field<List<WebLink>> webLinks(Schema schema) {
		// getFieldByIdentity returns an untyped field, so the cast is unchecked.
		return (Field<List<WebLink>>) schema.getFieldByIdentity("role_ref_ext");
	}

	private static List<String> labels(List<ValueWithLabel> values) {
		return values.stream().map(ValueWithLabel::getLabel).collect(Collectors.toList());
	}
}
