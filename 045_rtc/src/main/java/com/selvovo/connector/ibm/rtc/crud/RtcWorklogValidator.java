/*
 * Checks that the new worklogs in a delta do not repeat a start and time code pair already used,
 * either by the logged-in user's existing worklogs on the artifact or by an earlier new worklog in
 * the same delta. validateWorklogs first fills worklogDateMap from the existing worklogs, then
 * walks the new ones, adding an error for each clash and recording the rest. Errors are gathered
 * in one ValidationStatus instead of being thrown.
 */
package com.selvovo.connector.ibm.rtc.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.WorklogFields;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.ibm.jazz.jts.JazzRetrieveRepositoryStateOperation;
import com.selvovo.connector.ibm.rtc.schema.RtcFieldTemplates;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

class RtcWorklogValidator {
	private final ArtifactService service;
	/**
	 * Keyed by the exact start instant in milliseconds, so two worklogs clash only when their
	 * starts are the same instant and their time code ids are equal.
	 */
	private Map<Long, Set<String>> worklogDateMap; // collection of used days and time codes
	private final ArtifactDelta artifactDelta;
	private final RepositoryStateProvider stateProvider;

	RtcWorklogValidator(ArtifactService service, RepositoryStateProvider stateProvider, ArtifactDelta artifactDelta) {
		this.service = service;
		this.worklogDateMap = new HashMap<Long, Set<String>>();
		this.artifactDelta = artifactDelta;
		this.stateProvider = stateProvider;
	}

	/**
	 * 
	 * @return {@link ValidationStatus} whether errors occurred or not and the associated error messages
	 */
	ValidationStatus validateWorklogs() {
		Artifact artifact = artifactDelta.toArtifact();

		// Must run before the new worklogs are checked, since those checks read the map it fills.
		worklogDateMap = initializeWithExistingWorklogs(artifact);

		ValidationStatus validationStatus = new ValidationStatus();
		for (Worklog worklog : artifactDelta.getWorklogsDelta().getNewValues()) {
			validateWorklog(artifact, validationStatus, worklog);
		}

		return validationStatus;
	}

	private Map<Long, Set<String>> initializeWithExistingWorklogs(Artifact artifact) {
		PersonHandle handle = getLoggedInUser();
		for (Worklog worklog : artifact.getWorklogs()) {
			// if this worklog doesn't belong to currently logged in user then ignore it
			if (belongsToLoggedInUser(handle, worklog)) {
				Set<String> worklogTimeCodeSet = worklogDateMap.get(worklogStartTime(worklog));
				if (worklogTimeCodeSet != null) {
					worklogTimeCodeSet.add(worklog.getAttributeChecked(RtcFieldTemplates.TIME_CODE).getId());
				} else {
					worklogDateMap.put(worklogStartTime(worklog), createTimeCodeSet(worklog));
				}
			}
		}
		return worklogDateMap;
	}

	private boolean belongsToLoggedInUser(PersonHandle handle, Worklog worklog) {
		return worklog.getSchema().hasField(WorklogFields.WORKER)
				&& handle.equals(worklog.getAttributeChecked(WorklogFields.WORKER));
	}

	private void validateWorklog(Artifact artifact, ValidationStatus validationStatus, Worklog worklog) {
		Set<String> worklogTimeCodeSet = worklogDateMap.get(worklogStartTime(worklog));

		if (worklogTimeCodeSet != null) {
			// The first worklog with a given pair is recorded, and each later one with that pair
			// is reported; for example, an existing T/A plus a new T/A gives one error, while two
			// new T/B give one error, for the second.
			if (worklogTimeCodeSet.contains(worklog.getAttributeChecked(RtcFieldTemplates.TIME_CODE).getId())) {
				validationStatus.addError(getDuplicateErrorMessage(artifact, worklog),
						artifact.getSchema().getField(ArtifactFields.WORKLOGS));
			} else {
				worklogTimeCodeSet.add(worklog.getAttributeChecked(RtcFieldTemplates.TIME_CODE).getId());
			}
		} else {
			worklogDateMap.put(worklogStartTime(worklog), createTimeCodeSet(worklog));
		}
	}

	private Set<String> createTimeCodeSet(Worklog worklog) {
		Set<String> worklogTimeCodeSet;
		worklogTimeCodeSet = new HashSet<String>();
		worklogTimeCodeSet.add(worklog.getAttributeChecked(RtcFieldTemplates.TIME_CODE).getId());
		return worklogTimeCodeSet;
	}

	private long worklogStartTime(Worklog worklog) {
		return worklog.getAttributeChecked(WorklogFields.START).getTime();
	}

	private PersonHandle getLoggedInUser() {
		// Throws NullPointerException when the repository state has no user name, before any
		// worklog is read.
		String username = Preconditions.checkNotNull(stateProvider.get().get(
				JazzRetrieveRepositoryStateOperation.USER_NAME));
		return service.newPersonHandleBuilder().id(username).create();
	}

	private String getDuplicateErrorMessage(Artifact artifact, Worklog worklog) {
		// Names the artifact by its formatted id and the time code by its label, not its id.
		return MessageFormat.format("Artifact: {0} has a duplicate day and time code for a worklog on: {1} with Time Code: {2}.", artifact
				.getAttributeChecked(ArtifactFields.FORMATTED_ID), getFormattedStartDate(worklog), worklog
				.getAttributeChecked(RtcFieldTemplates.TIME_CODE).getLabel());
	}

	/**
	 * @return string representation of the start date for display for a user.
	 */
	private String getFormattedStartDate(Worklog worklog) {
		// GMT and a fixed US locale keep the weekday, month name and day independent of the
		// server's settings.
		SimpleDateFormat formatter = new SimpleDateFormat("EEE, MMM d yyyy", Locale.US);
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		return formatter.format(worklog.getAttributeChecked(WorklogFields.START));
	}
}
