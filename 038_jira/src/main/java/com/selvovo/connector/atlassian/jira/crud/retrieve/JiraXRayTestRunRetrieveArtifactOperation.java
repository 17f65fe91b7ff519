/*
 * Builds an XRay test run artifact for a Jira handle: it creates a working copy from the test run
 * schema, fetches the test run from the raven REST route by the handle's issue id, then copies
 * each value onto the working copy through Conversions or direct attribute sets. Project and
 * project id are not taken from the test run itself; they are copied from the test execution
 * artifact it references, and assignee and executor ids are resolved to person handles through the
 * artifact service.
 */
package com.selvovo.connector.atlassian.jira.crud.retrieve;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.artifact.RetrieveArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.connector.atlassian.jira.condition.JiraIsXRayTestRun;
import com.selvovo.connector.atlassian.jira.model.transform.JiraSchemaBuilder;
import com.selvovo.connector.atlassian.jira.model.xray.JiraXRayTestRun;
import com.selvovo.connector.atlassian.jira.rest.JiraXRayResponseProcessor;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraXRayFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.XRayTestRunSchemaBuilder;
import com.selvovo.connector.atlassian.jira.xray.XRayTypesHelper;

import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * This class retrieves an XRayTestRun type Artifact from Jira for a given
 * ArtifactHandle.
 */
@ConditionalOperation(JiraIsXRayTestRun.class)
public class JiraXRayTestRunRetrieveArtifactOperation extends RetrieveArtifactOperation {
	/**
	 * Injected collaborators: client performs the REST GET, conversions maps raw values onto
	 * schema fields, and artifactService resolves the test execution artifact and people.
	 */
	@Inject
	private RestClient client;
	@Inject
	private Conversions conversions;

	@Inject
	private ArtifactService artifactService;

	/**
	 * Path template whose {0} slot is filled with the issue id in retrieveXRayTestRun; for id
	 * 10042 the request goes to /rest/raven/2.0/api/testrun/10042.
	 */
	private static final String getTestRun = "/rest/raven/2.0/api/testrun/{0}";

	@Override
	protected Artifact retrieveArtifact(ArtifactHandle handle) throws ArtifactNotFoundException {

		// The working copy is shaped by the test run schema fields before any value is applied to
		// it.
		ArtifactWorkingCopy workingCopy = createWorkingCopy();
		JiraXRayTestRun jiraXRayTestRun = retrieveXRayTestRun(handle);
		setWorkingCopyFields(workingCopy, jiraXRayTestRun);

		return workingCopy.toArtifact();
	}

	/**
	 * Each Conversions call converts one raw test run value and applies it to the named field; the
	 * formatted id and summary are composed from the whole test run by XRayTypesHelper.
	 */
	private void setWorkingCopyFields(ArtifactWorkingCopy workingCopy, JiraXRayTestRun jiraXRayTestRun) {
		workingCopy.setAttribute(ArtifactFields.TYPE, XRayTypesHelper.XRAY_TEST_RUN);
		conversions.forEntity(workingCopy).convert(jiraXRayTestRun.getTestKey())
				.applyTo(JiraXRayFieldTemplates.TEST_RUN_TEST_KEY);
		conversions.forEntity(workingCopy).convert(jiraXRayTestRun.getTestExecKey())
				.applyTo(JiraXRayFieldTemplates.TEST_RUN_TEST_EXECUTION_KEY);
		// Must stay after the test execution key conversion above, because it reads that key back
		// from the working copy to find the execution artifact.
		convertProjectAndLocationFields(workingCopy);
		conversions.forEntity(workingCopy).convert(jiraXRayTestRun.getStatus()).applyTo(ArtifactFields.STATUS);
		conversions.forEntity(workingCopy).convert(XRayTypesHelper.createTestRunFormattedId(jiraXRayTestRun))
				.applyTo(ArtifactFields.FORMATTED_ID);
		conversions.forEntity(workingCopy).convert(jiraXRayTestRun.getComment())
				.applyTo(JiraXRayFieldTemplates.XRAY_TEST_RUN_COMMENT_FIELD);
		conversions.forEntity(workingCopy).convert(jiraXRayTestRun.getStartedOn())
				.applyTo(JiraXRayFieldTemplates.XRAY_TEST_RUN_STARTED_ON);
		conversions.forEntity(workingCopy).convert(jiraXRayTestRun.getFinishedOn())
				.applyTo(JiraXRayFieldTemplates.XRAY_TEST_RUN_FINISHED_ON);
		// A null assignee or executor id yields a null handle, so the attribute is set to null
		// rather than skipped.
		workingCopy.setAttribute(ArtifactFields.ASSIGNEE,
				retrievePersonForUserId(jiraXRayTestRun.getAssignee()));
		workingCopy.setAttribute(JiraXRayFieldTemplates.XRAY_TEST_RUN_EXECUTED_BY,
				retrievePersonForUserId(jiraXRayTestRun.getExecutedBy()));
		workingCopy.setAttribute(XRayTestRunSchemaBuilder.SUMMARY,		
				XRayTypesHelper.createTestRunSummaryField(jiraXRayTestRun));

		// The revision is derived by converting the whole test run object, not a single property.
		conversions.forEntity(workingCopy).convert(jiraXRayTestRun).applyTo(ArtifactFields.REVISION);
	}
	
	/**
	 * Turns a Jira user id into the handle of the person the artifact service returns, not the
	 * handle built from the raw id.
	 */
	@Nullable
	private PersonHandle retrievePersonForUserId(@Nullable String userId) {		
		if(userId == null) {
			return null;
		}
		
		PersonHandleBuilder personHandleBuilder = newPersonHandleBuilder();
		PersonHandle personHandle= personHandleBuilder.id(userId).create();
		Person person = artifactService.retrievePerson(personHandle);
		return person.toHandle();
	}

	private JiraXRayTestRun retrieveXRayTestRun(ArtifactHandle handle) {
		// The issue id attribute is read as a required value from the handle; its string form
		// fills the {0} slot of the test run route.
		String id = handle.getAttributeChecked(JiraFieldTemplates.ISSUE_ID).toString();
		String getTestRunsUri = UriUtil.replaceUriVariables(getTestRun, id);
		// The XRay response processor is attached to this one request, and the body is read into
		// JiraXRayTestRun.
		return client.with(new JiraXRayResponseProcessor()).doGet(getTestRunsUri, JiraXRayTestRun.class);
	}

	private ArtifactWorkingCopy createWorkingCopy() {
		// The schema is defined in artifact-schema mode, and the resulting field list is what the
		// new working copy holds.
		XRayTestRunSchemaBuilder xRayOnPremSchemaBuilder = new XRayTestRunSchemaBuilder(
				JiraSchemaBuilder.JiraSchemaType.ARTIFACT_SCHEMA);
		List<Field<?>> fields = xRayOnPremSchemaBuilder.defineSchema();
		return newArtifactWorkingCopy(fields);
	}

	/**
	 * Looks up the test execution artifact targeted by the execution key field and copies its
	 * project and project id, so a test run is placed in the same project as its execution.
	 */
	private void convertProjectAndLocationFields(ArtifactWorkingCopy workingCopy) {

		// Convert testExecution location to project and id.
		Artifact testExecution = artifactService
				.retrieveArtifact(workingCopy.getAttributeChecked(JiraXRayFieldTemplates.TEST_RUN_TEST_EXECUTION_KEY)
						.getTarget());

		workingCopy.setAttribute(ArtifactFields.PROJECT,
				testExecution.getAttribute(ArtifactFields.PROJECT));
		workingCopy.setAttribute(JiraFieldTemplates.PROJECT_ID,
				testExecution.getAttribute(JiraFieldTemplates.PROJECT_ID));

	}

}
