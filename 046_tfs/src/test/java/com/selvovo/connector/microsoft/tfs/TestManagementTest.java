/*
 * Tests the connector's test-management types against a TfsServer prepared by Tfs: test plans,
 * runs, suites, results and test cases are created through an ArtifactService, read back and
 * updated. The private helpers plan, run, container and attach start from a scope built by
 * Tfs.scope. They fill fields only with values the service itself lists, either options or
 * containers, and then create or attach through the service. A plan named "release 1" must exist
 * before any run, suite or result is built, because their parent plan is found by searching the
 * listed plan containers for that summary. Each test ends by asserting that the server's
 * unanswered collection is empty.
 */
package com.selvovo.connector.microsoft.tfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.types.testmanagement.TestManagementFields;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.schema.TfsAttachmentCreationSchema;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class TestManagementTest {

	@Test
	public void createsUpdatesAndRetrievesTestRuns() {
		// Try-with-resources closes the server even when an assertion fails partway through.
		try (Tfs tfs = new Tfs()) {
			ArtifactService service = tfs.service();
			ArtifactHandle planHandle = plan(service, "release 1");
			assertEquals("release 1", service.retrieveArtifact(planHandle).getAttribute(ArtifactFields.SUMMARY));
			// The plan is retrieved again so the rename is made on a working copy of what the
			// server returned; the change is sent as the working copy's delta.
			ArtifactWorkingCopy planChange = service.retrieveArtifact(planHandle).createWorkingCopy();
			planChange.setAttribute(ArtifactFields.SUMMARY, "release 1.0");
			service.updateArtifact(planChange.toDelta());

			ArtifactHandle handle = run(service, "nightly");
			Artifact created = service.retrieveArtifact(handle);
			assertEquals("nightly", created.getAttribute(ArtifactFields.SUMMARY));

			ArtifactWorkingCopy change = created.createWorkingCopy();
			change.setAttribute(ArtifactFields.SUMMARY, "nightly build");
			service.updateArtifact(change.toDelta());
			assertEquals("nightly build", service.retrieveArtifact(handle).getAttribute(ArtifactFields.SUMMARY));
			assertTrue(tfs.server.unanswered.toString(), tfs.server.unanswered.isEmpty());
		}
	}

	@Test
	public void createsSuitesAndResultsAndUpdatesTestCases() {
		try (Tfs tfs = new Tfs()) {
			ArtifactService service = tfs.service();
			plan(service, "release 1");
			// "Test Suite" is one of the work item types the Tfs constructor registers for project
			// Alpha.
			ArtifactWorkingCopy suite = service.newArtifactWorkingCopy(Tfs.scope(service, "Test Suite"));
			suite.setAttribute(ArtifactFields.SUMMARY, "smoke");
			// The suite's parent plan is picked from the containers the service lists for this
			// field, matched by the summary "release 1".
			container(service, suite, TfsFieldTemplates.PARENT_PLAN_CONTAINER, "release 1");
			ArtifactHandle suiteHandle = service.createArtifact(suite.toDelta());
			assertEquals("smoke", service.retrieveArtifact(suiteHandle).getAttribute(ArtifactFields.SUMMARY));

			ArtifactHandle testCase = LinksAndAttachmentsTest.create(service, "Test Case", "starts");
			ArtifactWorkingCopy caseChange = service.retrieveArtifact(testCase).createWorkingCopy();
			// TEST_SUITES is not a single ContainerLink field, so container wraps the matched
			// suite in a one-element list.
			container(service, caseChange, TfsFieldTemplates.TEST_SUITES, "smoke");
			service.updateArtifact(caseChange.toDelta());
			Artifact updatedCase = service.retrieveArtifact(testCase);
			// The suites are read through the retrieved case's own schema, so the assertion sees
			// what came back from the server, not the working copy.
			List<ContainerLink> suites = updatedCase.getAttribute(
					updatedCase.getSchema().getFieldChecked(TfsFieldTemplates.TEST_SUITES));
			assertEquals(List.of("smoke"), suites.stream().map(ContainerLink::getSummary).collect(Collectors.toList()));

			ArtifactHandle runHandle = run(service, "nightly");
			// A result gets its plan and suite containers, a test case link, a parent run link and
			// a configuration, all before createArtifact.
			ArtifactWorkingCopy result = service.newArtifactWorkingCopy(Tfs.scope(service, "Test Result"));
			container(service, result, TfsFieldTemplates.PARENT_PLAN_CONTAINER, "release 1");
			container(service, result, TfsFieldTemplates.PARENT_SUITE_CONTAINER, "smoke");
			result.setAttribute(result.getSchema().getFieldChecked(TestManagementFields.TEST_CASE),
					ArtifactLink.create(testCase));
			result.setAttribute(result.getSchema().getFieldChecked(TfsFieldTemplates.PARENT_RUN),
					ArtifactLink.create(runHandle));
			Field<ValueWithLabel> configuration = result.getSchema().getFieldChecked(TfsFieldTemplates.CONFIGURATION);
			// "Windows 10" is the configuration the Tfs constructor adds; Tfs.option throws
			// AssertionError if the service does not list it for this field.
			result.setAttribute(configuration, Tfs.option(service, result, configuration, "Windows 10"));
			ArtifactHandle resultHandle = service.createArtifact(result.toDelta());
			Artifact created = service.retrieveArtifact(resultHandle);
			// No summary is set on the result, yet the assertion expects the linked test case's
			// summary "starts".
			assertEquals("starts", created.getAttribute(ArtifactFields.SUMMARY));

			ArtifactWorkingCopy change = created.createWorkingCopy();
			// Outcome options are listed for the working copy being changed and resolved by the
			// label "Passed".
			Field<ValueWithLabel> outcome = change.getSchema().getFieldChecked(TfsFieldTemplates.OUTCOME);
			change.setAttribute(outcome, Tfs.option(service, change, outcome, "Passed"));
			service.updateArtifact(change.toDelta());
			assertEquals("Passed", service.retrieveArtifact(resultHandle).getAttribute(outcome).getLabel());

			// Both the run and the result receive a file, but only the result's attachments are
			// checked, and they must hold "result.log" alone.
			attach(service, runHandle, "run.log", "run output");
			attach(service, resultHandle, "result.log", "result output");
			List<Attachment> attachments = service.retrieveArtifact(resultHandle).getAttribute(ArtifactFields.ATTACHMENTS);
			assertEquals(List.of("result.log"), attachments.stream().map(a -> a.getAttribute(AttachmentFields.FILENAME))
					.collect(Collectors.toList()));
			assertTrue(tfs.server.unanswered.toString(), tfs.server.unanswered.isEmpty());
		}
	}

	/**
	 * Area and iteration labels are the project name, a backslash, then the area or iteration that
	 * Tfs adds, e.g. "Alpha\Team A".
	 */
	private static ArtifactHandle plan(ArtifactService service, String name) {
		ArtifactWorkingCopy plan = service.newArtifactWorkingCopy(Tfs.scope(service, "Test Plan"));
		plan.setAttribute(ArtifactFields.SUMMARY, name);
		Field<ValueWithLabel> area = plan.getSchema().getFieldChecked(ArtifactFields.COMPONENT);
		Field<ValueWithLabel> iteration = plan.getSchema().getFieldChecked(TfsFieldTemplates.ITERATION);
		plan.setAttribute(area, Tfs.option(service, plan, area, "Alpha\\Team A"));
		plan.setAttribute(iteration, Tfs.option(service, plan, iteration, "Alpha\\Sprint 1"));
		return service.createArtifact(plan.toDelta());
	}

	/**
	 * Always parents the run to the plan listed with summary "release 1"; with no such plan,
	 * container throws AssertionError.
	 */
	private static ArtifactHandle run(ArtifactService service, String name) {
		ArtifactWorkingCopy run = service.newArtifactWorkingCopy(Tfs.scope(service, "Test Run"));
		run.setAttribute(ArtifactFields.SUMMARY, name);
		container(service, run, TfsFieldTemplates.PARENT_PLAN_CONTAINER, "release 1");
		return service.createArtifact(run.toDelta());
	}

	/** Sets a container field to the container of that name, as listed by the connector. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void container(ArtifactService service, ArtifactWorkingCopy item, FieldTemplate<?> template,
			String name) {
		// A raw Field lets setAttribute take either a single link or a list, depending on the
		// field type checked below.
		Field field = item.getSchema().getFieldChecked(template);
		List<ContainerLink> containers = service.listContainers(item, field);
		// The first container with an exactly equal summary wins; with no match, the message
		// prints every container the service returned.
		ContainerLink container = containers.stream().filter(c -> name.equals(c.getSummary())).findFirst()
				.orElseThrow(() -> new AssertionError(name + " not among " + containers));
		// A ContainerLink field gets the link itself; any other type gets a one-element list, e.g.
		// TEST_SUITES receives [smoke].
		item.setAttribute(field, ContainerLink.class.equals(field.getType()) ? container : List.of(container));
	}

	private static void attach(ArtifactService service, ArtifactHandle handle, String name, String text) {
		// The attachment builder needs a working copy, so the artifact is retrieved once more just
		// to create one.
		AttachmentBuilder builder = service.newAttachmentBuilder(service.retrieveArtifact(handle).createWorkingCopy());
		builder.setAttribute(TfsAttachmentCreationSchema.FILENAME, name);
		service.createAttachment(handle, builder.create(), new ContentSource() {
			@Override
			public InputStream openStream() {
				// Each openStream call returns a fresh stream over the UTF-8 bytes of text, so the
				// content can be read more than once.
				return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
			}
		});
	}
}
