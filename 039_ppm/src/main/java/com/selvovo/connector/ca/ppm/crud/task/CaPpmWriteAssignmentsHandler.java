/*
 * Turns assignee changes on a task into XOG task-labour writes. The delta path diffs the assignee
 * list before and after the change into people to add and people to remove. Each person's unique
 * name is looked up through the artifact service and wrapped in one labour entry. Every entry is
 * then sent as its own write request carrying the project ID, name and assignment pool mode, so n
 * changed people cost n round trips.
 */
package com.selvovo.connector.ca.ppm.crud.task;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapRequest;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.ca.ppm.convert.CaPpmArtifactConverter;
import com.selvovo.connector.ca.ppm.model.CaPpmAuthenticationHeader;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmProjectInfo;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteTaskNikuDataBus;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteTaskNikuDataBusBuilder;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteTaskNikuDataBusTaskLabour;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteTaskRequest;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteTaskResponse;
import com.selvovo.connector.ca.ppm.schema.CaPpmPersonSchema;

import java.util.ArrayList;
import java.util.List;

public class CaPpmWriteAssignmentsHandler {
	private final SoapClient client;
	private final AuthenticationStateProvider authState;
	private final ArtifactService service;
	private final ArtifactOptionsProvider optionsProvider;

	public CaPpmWriteAssignmentsHandler(SoapClient client, ArtifactService service,
			AuthenticationStateProvider authState, ArtifactOptionsProvider optionsProvider) {
		this.client = client;
		this.authState = authState;
		this.service = service;
		this.optionsProvider = optionsProvider;
	}

	/**
	 * Adds every given person and removes none.
	 */
	public void addAssignments(List<PersonHandle> assignments, Artifact artifact, String ganttChartLevel,
			CaPpmProjectInfo projectInfo) {
		List<CaPpmWriteTaskNikuDataBusTaskLabour> taskLabours = toTaskLabours(assignments, ImmutableList
				.<PersonHandle> of());

		writeTaskLabours(taskLabours, artifact, ganttChartLevel, projectInfo);
	}

	/**
	 * The outline level passed in comes from the caller's gantt context.
	 */
	void updateAssignmentsFromDelta(ArtifactDelta artifactDelta, String ganttChartLevel, CaPpmProjectInfo projectInfo) {
		List<PersonHandle> assigneesToAdd = getAssigneesToAdd(artifactDelta);
		List<PersonHandle> assigneesToRemove = getAssigneesToRemove(artifactDelta);

		List<CaPpmWriteTaskNikuDataBusTaskLabour> taskLabours = toTaskLabours(assigneesToAdd, assigneesToRemove);
		writeTaskLabours(taskLabours, artifactDelta.toArtifact(), ganttChartLevel, projectInfo);
	}

	private List<PersonHandle> getAssigneesToAdd(ArtifactDelta artifactDelta) {
		return getAssignees(artifactDelta, true);
	}

	private List<PersonHandle> getAssigneesToRemove(ArtifactDelta artifactDelta) {
		return getAssignees(artifactDelta, false);
	}

	/**
	 * A null original or current value counts as an empty list. Example: old [A, B] and new [B, C]
	 * give [C] to add and [A] to remove. With a null original value, every current assignee counts
	 * as an addition.
	 */
	private List<PersonHandle> getAssignees(ArtifactDelta artifactDelta, boolean isToAdd) {
		Field<List<PersonHandle>> assigneesField = artifactDelta.toArtifact().getSchema()
				.getFieldChecked(ArtifactFields.ASSIGNEES);
		List<PersonHandle> oldAssignees = MoreObjects.firstNonNull(
				artifactDelta.getChangedFieldOriginalValue(assigneesField), ImmutableList.<PersonHandle> of());
		List<PersonHandle> newAssignees = MoreObjects.firstNonNull(artifactDelta.toArtifact().getAttribute(
				assigneesField), ImmutableList.<PersonHandle> of());
		return isToAdd ? subtract(newAssignees, oldAssignees) : subtract(oldAssignees, newAssignees);
	}

	/**
	 * Additions come before removals in the result, and each person costs one service lookup for
	 * the unique name.
	 */
	private List<CaPpmWriteTaskNikuDataBusTaskLabour> toTaskLabours(List<PersonHandle> assigneesToAdd,
			List<PersonHandle> assigneesToRemove) {
		List<CaPpmWriteTaskNikuDataBusTaskLabour> taskLabours = new ArrayList<>();
		for (PersonHandle assigneeToAdd : assigneesToAdd) {
			String resourceName = getUniqueName(assigneeToAdd);
			taskLabours.add(CaPpmWriteTaskNikuDataBusTaskLabour.addAssignment(resourceName));
		}
		for (PersonHandle assigneeToRemove : assigneesToRemove) {
			String resourceName = getUniqueName(assigneeToRemove);
			taskLabours.add(CaPpmWriteTaskNikuDataBusTaskLabour.removeAssignment(resourceName));
		}
		return taskLabours;
	}

	/**
	 * Fails when the retrieved person lacks the unique-name attribute, because the read is
	 * checked.
	 */
	private String getUniqueName(PersonHandle handle) {
		return service.retrievePerson(handle).getAttributeChecked(CaPpmPersonSchema.UNIQUE_NAME);
	}

	/**
	 * A fresh builder and converter are made for each entry, and an empty list sends nothing. If
	 * one write throws, the remaining entries are not sent.
	 */
	private void writeTaskLabours(List<CaPpmWriteTaskNikuDataBusTaskLabour> taskLabours, Artifact artifact,
			String ganttChartLevel, CaPpmProjectInfo projectInfo) {

		for (CaPpmWriteTaskNikuDataBusTaskLabour taskLabour : taskLabours) {
			CaPpmWriteTaskNikuDataBusBuilder busBuilder = new CaPpmWriteTaskNikuDataBusBuilder()
					.projectId(projectInfo.getProjectExternalId()).projectName(projectInfo.getProjectName())
					.assignmentPoolMode(projectInfo.getProjectAssignmentPoolMode())
					.addTaskWithAssignmentForWrite(artifact,
							new CaPpmArtifactConverter(service, optionsProvider), ganttChartLevel, taskLabour);
			write(busBuilder.forWriteWithAssignment(taskLabour));
		}
	}

	/**
	 * Builds the SOAP call directly and attaches the authentication header for the current state.
	 * The response body is fetched but not used.
	 */
	private void write(CaPpmWriteTaskNikuDataBus nikuBus) {
		CaPpmWriteTaskRequest writeRequest = new CaPpmWriteTaskRequest(nikuBus);

		SoapRequest call = client.createCall();
		call.soapHeader(CaPpmAuthenticationHeader.auth(authState));
		call.execute(CaPpmWriteTaskResponse.class, writeRequest).getBody();
	}

	/**
	 * Works on a copy, so neither input list is changed. removeAll drops every element equal to
	 * any element of toSubtract, so duplicates in base are all removed.
	 */
	private List<PersonHandle> subtract(List<PersonHandle> base, List<PersonHandle> toSubtract) {
		List<PersonHandle> result = new ArrayList<>(base);
		result.removeAll(toSubtract);
		return result;
	}
}
