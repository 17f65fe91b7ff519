/*
 * Tests design steps on tests, the design-step capability, and the execution time of runs. Before
 * the service is built, the test server gets a MANUAL type with id 5 and the field definitions for
 * the test and design-step entities. A test is created in scope test/5, given two steps built from
 * the step schema, and then cut down to one step. A run made directly on the server is read back,
 * and its separate execution date and time come back as one instant.
 */
package com.selvovo.connector.hp.alm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.testmanagement.TestManagementFields;
import com.selvovo.artifacts.types.testmanagement.TestStepBuilder;
import com.selvovo.connector.hp.alm.comments.HpAlmCommentStrategies;
import com.selvovo.connector.hp.alm.crud.HpAlmArtifactSchemaScope;
import com.selvovo.stubs.alm.AlmServer.FieldDef;

import java.time.Instant;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class TestStepsTest {

	@Test
	public void writesAndReadsDesignSteps() {
		try (Alm alm = new Alm()) {
			// Registers "MANUAL" under id 5, the sub-type used by the scope below.
			alm.server.addRequirementType("MANUAL", 5);
			// Each FieldDef maps an ALM column name to a field name, a label and a field type.
			// Tests get their id, type, name, comments, modified and version-stamp fields here.
			alm.server.addField("test", new FieldDef("TS_TEST_ID", "id", "Test ID", "Number", null, false, false));
			alm.server.addField("test", new FieldDef("TS_TYPE", "subtype-id", "Type", "String", null, true, false));
			alm.server.addField("test", new FieldDef("TS_NAME", "name", "Test Name", "String", null, true, true));
			alm.server.addField("test", new FieldDef("TS_DEV_COMMENTS", "dev-comments", "Comments", "Memo", null, false, true));
			alm.server.addField("test", new FieldDef("TS_VTS", "last-modified", "Modified", "DateTime", null, false, false));
			alm.server.addField("test", new FieldDef("TS_TEST_VER_STAMP", "ver-stamp", "Version Stamp", "Number", null, false, false));
			// Design steps get id, order, name, description, expected result and modified fields,
			// with parent-id mapped to DS_TEST_ID.
			alm.server.addField("design-step", new FieldDef("DS_ID", "id", "Step ID", "Number", null, false, false));
			alm.server.addField("design-step", new FieldDef("DS_STEP_ORDER", "step-order", "Step", "Number", null, false, true));
			alm.server.addField("design-step", new FieldDef("DS_STEP_NAME", "name", "Step Name", "String", null, false, true));
			alm.server.addField("design-step", new FieldDef("DS_DESCRIPTION", "description", "Description", "Memo", null, false, true));
			alm.server.addField("design-step", new FieldDef("DS_EXPECTED", "expected", "Expected Result", "Memo", null, false, true));
			alm.server.addField("design-step", new FieldDef("DS_TEST_ID", "parent-id", "Test ID", "Number", null, false, false));
			alm.server.addField("design-step", new FieldDef("DS_VTS", "last-modified", "Modified", "DateTime", null, false, false));
			ArtifactService service = alm.service();
			ArtifactSchemaScope scope = Alm.scope(service, "test", "5");
			ArtifactWorkingCopy test = service.newArtifactWorkingCopy(scope);
			test.setAttribute(Alm.<String> field(test, "TS_NAME"), "Log in");
			ArtifactHandle handle = service.createArtifact(test.toDelta());

			ArtifactWorkingCopy change = service.retrieveArtifact(handle).createWorkingCopy();
			// The step schema is fetched separately for the scope, and the step name field is
			// looked up there rather than in the test's schema.
			Schema stepSchema = service.getTestStepSchema(scope);
			Field<String> name = Alm.field(stepSchema, "DS_STEP_NAME");
			TestStepBuilder first = service.newTestStepBuilder(scope).setAttribute(name, "open the page");
			TestStepBuilder second = service.newTestStepBuilder(scope).setAttribute(name, "sign in");
			// Both steps are set as one ordered list, and the read-back below expects that same
			// order.
			change.setAttribute(TestManagementFields.TEST_STEPS, List.of(first.create(), second.create()));
			service.updateArtifact(change.toDelta());

			Artifact updated = service.retrieveArtifact(handle);
			assertEquals(List.of("open the page", "sign in"), names(updated));

			// dropping the first step deletes it and moves the other up
			ArtifactWorkingCopy shorter = updated.createWorkingCopy();
			// subList(1, 2) keeps just the second of the two steps.
			shorter.setAttribute(TestManagementFields.TEST_STEPS, updated.getAttribute(TestManagementFields.TEST_STEPS).subList(1, 2));
			service.updateArtifact(shorter.toDelta());
			assertEquals(List.of("sign in"), names(service.retrieveArtifact(handle)));
		}
	}

	@Test
	public void offersDesignStepsFromTheirPatchLevelOn() {
		try (Alm alm = new Alm()) {
			alm.server.addRequirementType("MANUAL", 5);
			alm.server.addField("test", new FieldDef("TS_NAME", "name", "Test Name", "String", null, true, true));
			// The capability check below for the test scope is made against this site version.
			alm.server.setSiteVersion("11", "5", "2", "1000");
			ArtifactService service = alm.service();
			assertTrue("ALM 11.52 patch 1000 lies past patch 194, which brought design steps",
					service.getArtifactServiceCapabilities(Alm.scope(service, "test", "5")).supportsCreateTestSteps());
		}
	}

	@Test
	public void readsWhenARunWasExecuted() {
		try (Alm alm = new Alm()) {
			alm.server.addField("run", new FieldDef("RN_SUBTYPE_ID", "subtype-id", "Type", "String", null, true, false));
			alm.server.addField("run", new FieldDef("RN_RUN_NAME", "name", "Run Name", "String", null, true, true));
			alm.server.addField("run", new FieldDef("RN_VTS", "last-modified", "Modified", "DateTime", null, false, false));
			// Creates the run directly on the server with separate execution-date and
			// execution-time values; the returned entity id is used for the handle.
			long id = alm.server.createEntity("runs", "name", "Run at noon", "subtype-id", "hp.qc.run.MANUAL",
					"execution-date", "2024-03-05", "execution-time", "12:30:00");
			ArtifactRepository repository = alm.repository("alice", "secret", HpAlmCommentStrategies.NO_COMMENTS);
			ArtifactService service = alm.connector.getArtifactService(repository);
			ArtifactSchemaScope scope = Alm.scope(service, "run");
			// The run was not created through the connector, so its handle is built by hand from
			// the scope's domain, project and type plus the server's entity id.
			ArtifactHandle handle = ArtifactHandle.builder(alm.connector, repository)
					.setAttribute(HpAlmArtifactHandleSchema.DOMAIN, scope.getAttribute(HpAlmArtifactSchemaScope.DOMAIN))
					.setAttribute(HpAlmArtifactHandleSchema.PROJECT, scope.getAttribute(HpAlmArtifactSchemaScope.PROJECT))
					.setAttribute(HpAlmArtifactHandleSchema.TYPE, scope.getAttribute(HpAlmArtifactSchemaScope.TYPE))
					.setAttribute(HpAlmArtifactHandleSchema.ENTITY_ID, id).create();
			Artifact read = service.retrieveArtifact(handle);
			// The separate date and time fields are combined and read as UTC to give the asserted
			// instant.
			assertEquals(Instant.parse("2024-03-05T12:30:00Z"), read.getAttribute(TestManagementFields.EXECUTED).toInstant());
		}
	}

	private static List<String> names(Artifact test) {
		return test.getAttribute(TestManagementFields.TEST_STEPS).stream()
				.map(step -> (String) step.getAttribute(Alm.field(step.getSchema(), "DS_STEP_NAME")))
				.collect(Collectors.toList());
	}
}
