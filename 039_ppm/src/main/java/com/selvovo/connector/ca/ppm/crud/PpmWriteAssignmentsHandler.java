/*
 * Turns changes to a task artifact's assignees into PPM XOG task-labour writes sent over SOAP. The
 * two public entry points differ only in how they choose people: addAssignments adds every given
 * person, while updateAssignmentsFromDelta compares the delta's original and current assignee
 * lists. Both go through toTaskLabours, which resolves all people to PPM resource names in one
 * lookup and builds one add or remove labour entry per person. writeTaskLabours then sends one
 * authenticated write request per entry. The only shared state is the three collaborators supplied
 * to the constructor, which are also handed to the per-call resource lookup and converter.
 */
package com.selvovo.connector.ca.ppm.crud;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapRequest;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.ca.ppm.convert.PpmArtifactConverter;
import com.selvovo.connector.ca.ppm.model.PpmAuthenticationHeader;
import com.selvovo.connector.ca.ppm.model.nsql.PpmProjectInfo;
import com.selvovo.connector.ca.ppm.model.xog.PpmWriteTaskNikuDataBus;
import com.selvovo.connector.ca.ppm.model.xog.PpmWriteTaskNikuDataBusBuilder;
import com.selvovo.connector.ca.ppm.model.xog.PpmWriteTaskNikuDataBusTaskLabour;
import com.selvovo.connector.ca.ppm.model.xog.PpmWriteTaskRequest;
import com.selvovo.connector.ca.ppm.model.xog.PpmWriteTaskResponse;

import java.util.List;
import java.util.Map;

/**
 * A helper class for writing assignments to task objects in PPM.
 * 
 */
public class PpmWriteAssignmentsHandler {

	/**
	 * Used for the resource lookup, for the artifact converter and for every write call.
	 */
	private final SoapClient client;
	/**
	 * Supplies the authentication SOAP header on each write, and is passed to the resource lookup
	 * and the converter.
	 */
	private final AuthenticationStateProvider authState;
	private final ArtifactService service;

	public PpmWriteAssignmentsHandler(SoapClient client, ArtifactService service,
			AuthenticationStateProvider authState) {
		this.client = client;
		this.authState = authState;
		this.service = service;
	}

	/**
	 * Add assignments to the task, using XOG.
	 */
	public void addAssignments(List<PersonHandle> assignments, Artifact artifact, String ganttChartLevel,
			PpmProjectInfo projectInfo) {
		// Passes an empty removal list, so only add entries are built; an empty assignments list
		// yields no labour entries and therefore no write request.
		List<PpmWriteTaskNikuDataBusTaskLabour> taskLabours = toTaskLabours(assignments, ImmutableList.<PersonHandle> of());
		writeTaskLabours(taskLabours, artifact, ganttChartLevel, projectInfo);
	}

	/**
	 * Update assignments from an ArtifactDelta, using XOG.
	 */
	public void updateAssignmentsFromDelta(ArtifactDelta artifactDelta, String ganttChartLevel,
			PpmProjectInfo projectInfo) {
		List<PersonHandle> assigneesToAdd = getAssigneesToAdd(artifactDelta);
		List<PersonHandle> assigneesToRemove = getAssigneesToRemove(artifactDelta);

		List<PpmWriteTaskNikuDataBusTaskLabour> taskLabours = toTaskLabours(assigneesToAdd, assigneesToRemove);
		// The task sent with each write is built from the delta's current state, so it describes
		// the task as it is after the change.
		writeTaskLabours(taskLabours, artifactDelta.toArtifact(), ganttChartLevel, projectInfo);
	}

	private List<PersonHandle> getAssigneesToAdd(ArtifactDelta artifactDelta) {
		return getAssignees(artifactDelta, true);
	}

	private List<PersonHandle> getAssigneesToRemove(ArtifactDelta artifactDelta) {
		return getAssignees(artifactDelta, false);
	}

	@SuppressWarnings("unchecked")
	// cast from Object fields to correct List field
	private List<PersonHandle> getAssignees(ArtifactDelta artifactDelta, boolean isToAdd) {
		Field<List<PersonHandle>> assigneesField = (Field<List<PersonHandle>>) artifactDelta.toArtifact().getSchema()
				.getFieldChecked(ArtifactFields.ASSIGNEES);
		// A null original value becomes an empty list, and so does a null current value below, so
		// the diff never works on null.
		List<PersonHandle> oldAssignees = Objects.firstNonNull(
				artifactDelta.getChangedFieldOriginalValue(assigneesField),
				ImmutableList.<PersonHandle> of());
		List<PersonHandle> newAssignees = Objects.firstNonNull(artifactDelta.toArtifact().getAttribute(assigneesField),
				ImmutableList.<PersonHandle> of());

		// For example, original [A, B] and current [B, C] give [C] to add and [A] to remove;
		// because removeAll drops every equal element, a person present in both lists never
		// appears in either result.
		return isToAdd ? subtract(newAssignees, oldAssignees) : subtract(oldAssignees, newAssignees);
	}

	private List<PpmWriteTaskNikuDataBusTaskLabour> toTaskLabours(List<PersonHandle> assigneesToAdd,
			List<PersonHandle> assigneesToRemove) {
		// do resource lookup
		PpmGetResourcesHandler resourcesHandler = new PpmGetResourcesHandler(client, authState);

		// Fetch all resource names: both for add assignments and remove assignments
		Map<PersonHandle, String> resourceNamesByPerson = resourcesHandler.fetchResourceNamesByPerson(add(
				assigneesToAdd, assigneesToRemove));

		// Add entries are appended before remove entries, so writeTaskLabours sends all additions
		// first.
		List<PpmWriteTaskNikuDataBusTaskLabour> taskLabours = Lists.newArrayList();
		for (PersonHandle assigneeToAdd : assigneesToAdd) {
			String resourceName = resourceNamesByPerson.get(assigneeToAdd);
			taskLabours.add(PpmWriteTaskNikuDataBusTaskLabour.addAssignment(resourceName));
		}
		for (PersonHandle assigneeToRemove : assigneesToRemove) {
			String resourceName = resourceNamesByPerson.get(assigneeToRemove);
			taskLabours.add(PpmWriteTaskNikuDataBusTaskLabour.removeAssignment(resourceName));
		}

		return taskLabours;
	}

	private void writeTaskLabours(List<PpmWriteTaskNikuDataBusTaskLabour> taskLabours, Artifact artifact,
			String ganttChartLevel, PpmProjectInfo projectInfo) {

		// Each labour entry gets a freshly built data bus and its own request, so n entries cost n
		// SOAP calls; the project ID, name and assignment pool mode from projectInfo are copied
		// into every one.
		for (PpmWriteTaskNikuDataBusTaskLabour taskLabour : taskLabours) {
			PpmWriteTaskNikuDataBusBuilder busBuilder = new PpmWriteTaskNikuDataBusBuilder()
					.projectId(projectInfo.getProjectExternalId())
					.projectName(projectInfo.getProjectName())
					.assignmentPoolMode(projectInfo.getProjectAssignmentPoolMode())
					.addTaskWithAssignmentForWrite(artifact, new PpmArtifactConverter(service, client, authState),
							ganttChartLevel, taskLabour);
			write(busBuilder.forWriteWithAssignment(taskLabour));
		}
	}

	private void write(PpmWriteTaskNikuDataBus nikuBus) {
		PpmWriteTaskRequest writeRequest = new PpmWriteTaskRequest(nikuBus);
		SoapRequest call = client.createCall("");
		call.soapHeader(PpmAuthenticationHeader.auth(authState));
		// The response body is read and then discarded; nothing from the reply is returned to
		// callers.
		call.execute(PpmWriteTaskResponse.class, writeRequest).getBody();
	}

	private List<PersonHandle> add(List<PersonHandle> persons1, List<PersonHandle> persons2) {
		// Copies persons1 first, so the result keeps the add people ahead of the remove people,
		// with duplicates kept.
		List<PersonHandle> result = Lists.newArrayList(persons1);
		result.addAll(persons2);
		return result;
	}

	private List<PersonHandle> subtract(List<PersonHandle> base, List<PersonHandle> toSubtract) {
		// Works on a copy, which leaves the caller's lists untouched; removal matches by
		// PersonHandle equals.
		List<PersonHandle> result = Lists.newArrayList(base);
		result.removeAll(toSubtract);
		return result;
	}
}
