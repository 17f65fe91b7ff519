/*
 * Retrieves a task together with its parent link and worklogs. The record is fetched by internal
 * ID through PpmGetTaskHandler, which throws when no task matches. setArtifactLinks asks
 * PpmGetParentTaskHandler for the parent link using the working copy's project, which is why
 * PROJECT is added to the required fields. setWorklogs maps assignees to resource names and
 * fetches the time periods for those resources. It then converts the periods into worklogs for
 * this task ID, using the worklog builder provider supplied by the operation.
 */
package com.selvovo.connector.ca.ppm.crud;

import com.google.common.collect.BiMap;
import com.google.common.collect.Sets;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.connector.ca.ppm.model.nsql.PpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.model.nsql.PpmGetTaskResponseRecord;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.TimePeriodForRead;
import com.selvovo.connector.ca.ppm.schema.PpmArtifactFields;
import com.selvovo.connector.ca.ppm.worklog.PpmGetTimeWorkedHandler;
import com.selvovo.connector.ca.ppm.worklog.PpmWorklogsBuilder;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public class PpmRetrieveTaskArtifactHandler extends
		PpmAbstractRetrieveArtifactHandler {

	/**
	 * Supplied by PpmRetrieveArtifactOperation; each builder it returns is bound to the working
	 * copy being filled.
	 */
	private final WorklogBuilderProvider worklogBuilderProvider;

	public PpmRetrieveTaskArtifactHandler(SoapClient soapClient,
			ArtifactRepository repository, ArtifactService service,
			AuthenticationStateProvider authState,
			WorklogBuilderProvider worklogBuilderProvider) {
		super(soapClient, repository, service, authState);
		this.worklogBuilderProvider = worklogBuilderProvider;
	}

	@Override
	protected PpmGenericObjectRecord getObjectRecord(
			ArtifactWorkingCopy workingCopy) {
		Long internalTaskId = (Long) workingCopy
				.getAttributeChecked(PpmArtifactFields.ID);
		return new PpmGetTaskHandler(soapClient, authState)
				.getTaskByInternalId(internalTaskId);
	}

	@Override
	protected void setArtifactLinks(ArtifactWorkingCopy workingCopy,
			PpmGenericObjectRecord record) {
		// The exact-class comparison means a subclass of PpmGetTaskResponseRecord gets no parent
		// link.
		if (PpmGetTaskResponseRecord.class.equals(record.getClass())) {
			setParentTaskLink(workingCopy, (PpmGetTaskResponseRecord) record);
		}
	}

	private void setParentTaskLink(ArtifactWorkingCopy workingCopy,
			PpmGetTaskResponseRecord taskRecord) {
		PpmGetParentTaskHandler getParentTaskHandler = new PpmGetParentTaskHandler(
				soapClient, service, repository, authState);

		// The project is read with getAttributeChecked, so it must already be set on the working
		// copy; valueRequiredFields lists it for this reason.
		ArtifactLink parentTask = getParentTaskHandler.getParentTaskLink(
				(ValueWithLabel) workingCopy
						.getAttributeChecked(ArtifactFields.PROJECT),
				taskRecord);
		workingCopy.setAttribute(ArtifactFields.PARENT_ARTIFACT, parentTask);
	}

	@Override
	protected Collection<FieldTemplate<?>> valueRequiredFields() {
		// The superclass fields are copied into a new set so the collection it returns is not
		// modified, and a PROJECT entry already present collapses into one.
		Set<FieldTemplate<?>> fields = Sets.newHashSet(super
				.valueRequiredFields());
		fields.add(ArtifactFields.PROJECT);
		return fields;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void setWorklogs(ArtifactWorkingCopy workingCopy) {
		List<PersonHandle> assignees = (List<PersonHandle>) workingCopy
				.getAttributeChecked(ArtifactFields.ASSIGNEES);
		// With no assignees, no resource or time-worked calls are made and the worklogs attribute
		// is left unset.
		if (!assignees.isEmpty()) {
			// The BiMap goes both ways: its values, the resource names, select the time periods,
			// and the builder maps each name back to its person.
			BiMap<PersonHandle, String> resourceNamesByPerson = fetchResourceNamesByPerson(assignees);
			List<TimePeriodForRead> timePeriods = retrieveTimePeriods(resourceNamesByPerson
					.values());
			List<Worklog> worklogs = convertToWorklogs(timePeriods,
					workingCopy, resourceNamesByPerson);

			workingCopy.setAttribute(ArtifactFields.WORKLOGS, worklogs);
		}
	}

	private BiMap<PersonHandle, String> fetchResourceNamesByPerson(
			List<PersonHandle> personHandles) {
		PpmGetResourcesHandler resourcesHandler = new PpmGetResourcesHandler(
				soapClient, authState);
		return resourcesHandler.fetchResourceNamesByPerson(personHandles);
	}

	private List<TimePeriodForRead> retrieveTimePeriods(
			Collection<String> resourceIds) {
		PpmGetTimeWorkedHandler timeWorkedHandler = new PpmGetTimeWorkedHandler(
				soapClient, authState);
		return timeWorkedHandler.getTimePeriods(resourceIds);
	}

	private List<Worklog> convertToWorklogs(List<TimePeriodForRead> timePeriods,
			ArtifactWorkingCopy workingCopy,
			BiMap<PersonHandle, String> resourceIdsByPerson) {
		PpmWorklogsBuilder worklogsBuilder = new PpmWorklogsBuilder();
		worklogsBuilder.timePeriods(timePeriods)
				.resourceIdsByPerson(resourceIdsByPerson)
				.worklogBuilderProvider(worklogBuilderProvider);

		// Worklogs are built for the same internal ID that getObjectRecord used to fetch the task.
		Long internalTaskId = (Long) workingCopy
				.getAttributeChecked(PpmArtifactFields.ID);
		worklogsBuilder.internalTaskId(internalTaskId);

		return worklogsBuilder.buildWorklogs();
	}
}
