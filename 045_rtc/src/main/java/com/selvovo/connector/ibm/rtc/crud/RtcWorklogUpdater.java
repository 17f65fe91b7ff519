/*
 * Turns the worklog additions, changes and removals in an artifact delta into RTC time sheet link
 * commands and posts them as form data. handleWorklogs validates new worklogs first. Then, for
 * each group that is not empty, it builds one string of updateLinks parameters from a JSON
 * template, puts the item and state ids in front, and sends one POST, so a delta can cause up to
 * three requests. An error value in the XML response becomes an exception, and any group not yet
 * sent is then never sent.
 */
package com.selvovo.connector.ibm.rtc.crud;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.net.MediaType;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.StaleArtifactException;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.rest.data.PlaintextSerializer;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.Dates;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.ibm.rtc.RtcUrl;
import com.selvovo.connector.ibm.rtc.RtcWorkItemHandler;
import com.selvovo.connector.ibm.rtc.model.RtcSoapResponse;
import com.selvovo.connector.ibm.rtc.model.RtcSoapValue;
import com.selvovo.connector.ibm.rtc.rest.RtcXmlResponseProcessor;
import com.selvovo.connector.ibm.rtc.schema.RtcFieldTemplates;
import com.selvovo.connector.ibm.rtc.schema.RtcFields;
import com.selvovo.connector.ibm.rtc.schema.RtcWorklogSchema;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * delta value to format required for update requests for worklogs
 * 
 * 
 */
public class RtcWorklogUpdater {

	/**
	 * Compared case-insensitively with the whole error message of a response; a match is reported
	 * as a stale artifact instead of a general connector error.
	 */
	private static final String SAVE_CONFLICT_ERROR = "Save conflict";

	/**
	 * The Z is a quoted literal in the pattern, not a zone offset, so its meaning rests on the
	 * time zone the Dates instance formats in.
	 */
	private static final Dates DATE_FORMAT = Dates.newDatesBuilder().withFormatPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
			.create();

	/**
	 * Placeholders {0} to {3} take the start date, time spent in milliseconds, work type and time
	 * code label, in the order getWorklogCreationJsonFromDelta passes them; each worklog yields
	 * one parameter that begins with an ampersand, so many can be joined end to end.
	 */
	private static final String ADD_WORKLOG_JSON = "&updateLinks={\"cmd\":\"addLink\",\"type\":\"com.ibm.team.workitem.linktype.timeSheetEntry\",\"end\":\"target\","
			+ "\"name\":\"Time Sheet Entry\",\"item\":{\"startDate\":\"{0}\",\"timeSpent\":{1},\"workType\":\"{2}\",\"timeCode\":\"{3}\"}}";

	/**
	 * Same link command shape as the add template but with updateLink; {2} is the time code id,
	 * {4} the work type and {5} the worklog's own id, which picks the entry to change.
	 */
	private static final String UPDATE_WORKLOG_JSON = "&updateLinks={\"cmd\":\"updateLink\",\"type\":\"com.ibm.team.workitem.linktype.timeSheetEntry\",\"end\":\"target\","
			+ "\"name\":\"Time Sheet Entry\",\"item\":{\"startDate\":\"{0}\",\"timeSpent\":{1},\"timeCodeId\":\"{2}\",\"timeCode\":\"{3}\",\"workType\":\"{4}\","
			+ "\"_eQualifiedClassName\":\"com.ibm.team.workitem.rest.dto:TimeSheetEntryDTO\"," + "\"itemId\":\"{5}\"}}";

	/**
	 * Only the worklog id is sent to remove an entry; no item body is included.
	 */
	private static final String REMOVE_WORKLOG_JSON = "&updateLinks={\"cmd\":\"removeLink\",\"type\":\"com.ibm.team.workitem.linktype.timeSheetEntry\"," + "\"end\":\"target\",\"name\":\"Time Sheet Entry\","
			+ "\"itemId\":\"{0}\"}";

	/**
	 * Put in front of every request body; its named placeholders are filled with the work item id
	 * and its current state id just before posting.
	 */
	private static final String WORKLOG_FORM = "&itemId={itemId}&stateId={stateId}";
	private final ArtifactService service;
	private final RestClient client;
	private final RepositoryStateProvider stateProvider;

	public RtcWorklogUpdater(final ArtifactService service, RestClient client, RepositoryStateProvider stateProvider) {
		this.service = service;
		this.client = client;
		this.stateProvider = stateProvider;
	}

	/**
	 * @param delta
	 *            this is a collection of worklog deltas based on removal, addition and updates,
	 */
	public void handleWorklogs(ArtifactDelta delta) {
		Artifact artifact = delta.toArtifact();

		// Only new worklogs are validated, and validation runs before any request, so a clash
		// stops the whole delta with nothing sent; changed and removed worklogs are posted without
		// these checks.
		if (!delta.getWorklogsDelta().getNewValues().isEmpty()) {
			RtcWorklogValidator worklogValidator = new RtcWorklogValidator(service, stateProvider, delta);
			ValidationStatus validationStatus = worklogValidator.validateWorklogs();
			if (validationStatus.isError()) {
				throw new ValidationException(validationStatus);
			}

			// The artifact's TYPE label is sent as the work type of every entry.
			postWorklogs(delta, getWorklogCreationJsonFromDelta(delta, artifact.getAttributeChecked(RtcFields.TYPE)
					.getLabel()));
		}

		// Groups go out in the fixed order additions, changes, removals; if an earlier post
		// throws, later groups are not sent.
		if (!delta.getWorklogsDelta().getChangedValues().isEmpty()) {
			postWorklogs(delta, getWorklogUpdateJsonFromDelta(delta, artifact.getAttributeChecked(RtcFields.TYPE)
					.getLabel()));
		}

		if (!delta.getWorklogsDelta().getRemovedValues().isEmpty()) {
			postWorklogs(delta, getWorklogRemovalJsonFromDelta(delta));
		}
	}

	/**
	 * handle new worklog additions
	 * 
	 * @return post format string for delta
	 */
	@VisibleForTesting
	protected String getWorklogCreationJsonFromDelta(ArtifactDelta delta, final String workType) {
		// Joins one addLink parameter per new worklog; an empty list would give an empty string,
		// which handleWorklogs avoids by checking for that first.
		StringBuilder payload = new StringBuilder();
		for (Worklog newWorklog : delta.getWorklogsDelta().getNewValues()) {

			payload.append(getWorklogJson(ADD_WORKLOG_JSON, DATE_FORMAT.format(convertDateToDateTime(newWorklog)),
					newWorklog.getAttributeChecked(RtcWorklogSchema.DURATION).getAsMilliseconds(),
					workType, newWorklog.getAttributeChecked(RtcFieldTemplates.TIME_CODE).getLabel()));

		}
		return payload.toString();
	}

	/**
	 * deal with updates to existing worklogs
	 * 
	 * @return post format for changed worklogs
	 */

	@VisibleForTesting
	protected String getWorklogUpdateJsonFromDelta(ArtifactDelta delta, final String workType) {
		StringBuilder payload = new StringBuilder();
		for (Worklog updatedWorklog : delta.getWorklogsDelta().getChangedValues()) {

			// Each entry carries both the id and the label of its time code, unlike additions,
			// which send only the label.
			payload.append(getWorklogJson(
					UPDATE_WORKLOG_JSON,
					DATE_FORMAT.format(convertDateToDateTime(updatedWorklog)),
					updatedWorklog.getAttributeChecked(RtcWorklogSchema.DURATION).getAsMilliseconds(),
					updatedWorklog.getAttributeChecked(RtcFieldTemplates.TIME_CODE).getId(),
					updatedWorklog.getAttributeChecked(RtcFieldTemplates.TIME_CODE).getLabel(),
					workType, updatedWorklog.getAttributeChecked(RtcWorklogSchema.ID)));
		}
		return payload.toString();
	}

	/**
	 * Keeps only the UTC calendar day of the start and moves it to noon; for example, starts at
	 * 00:15 UTC and 23:30 UTC on one day both become 12:00:00.000 UTC of that day.
	 */
	private Date convertDateToDateTime(Worklog worklog) {
		Calendar calander = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		calander.setTime(worklog.getAttributeChecked(RtcWorklogSchema.START));
		calander.set(Calendar.HOUR_OF_DAY, 12);
		calander.set(Calendar.MINUTE, 0);
		calander.set(Calendar.SECOND, 0);
		calander.set(Calendar.MILLISECOND, 0);
		return calander.getTime();
	}

	/**
	 * 
	 * @return post format for removed worklogs
	 */
	private String getWorklogRemovalJsonFromDelta(ArtifactDelta delta) {
		StringBuilder payload = new StringBuilder();
		for (Worklog removedWorklog : delta.getWorklogsDelta().getRemovedValues()) {
			payload.append(getWorklogJson(REMOVE_WORKLOG_JSON, removedWorklog.getAttributeChecked(RtcWorklogSchema.ID)));
		}
		return payload.toString();
	}

	private String getWorklogJson(String jsonTemplate, Object... parameters) {
		// Each caller passes its values in the order of the template's numbered placeholders.
		return UriUtil.replaceFormParameters(jsonTemplate, parameters);
	}

	private void postWorklogs(ArtifactDelta delta, String worklogJson) {
		Artifact artifact = delta.toArtifact();

		StringBuilder payload = new StringBuilder();
		payload.append(WORKLOG_FORM);
		payload.append(worklogJson);

		// The state id is read from the server for every post, not once per delta.
		final String stateId = RtcWorkItemHandler.getStateIdChecked(client, artifact);
		final String itemId = delta.toArtifact().getAttributeChecked(RtcFields.ITEM_ID);
		post(artifact, UriUtil.replaceFormParameters(payload.toString(), itemId, stateId));

	}

	private void post(final Artifact artifact, final String payload) {
		RestClient xmlClient = client.with(new RequestProcessor(new PlaintextSerializer())).with(
				new RtcXmlResponseProcessor());
		RestRequest post = xmlClient.createPost(RtcUrl.forTimeSheetUpdate());
		post.httpHeader("Content-Type", MediaType.FORM_DATA.toString());
		// The Referer is the project's web page under the repository location; see getReferer.
		post.httpHeader(
				"Referer",
				getReferer(artifact.getAttributeChecked(RtcFields.PROJECT).getLabel()));

		post.httpHeader("Accept", "application/rdf+xml");
		post.httpHeader("Accept-Language", "en-US");

		// A response with no value counts as success; only a value flagged as an error leads to an
		// exception.
		RtcSoapResponse soapResponse = post.execute(RtcSoapResponse.class, payload).getPayload();
		if (soapResponse.getValue() != null && Preconditions.checkNotNull(soapResponse.getValue()).isError()) {
			handleWorklogError(Preconditions.checkNotNull(soapResponse.getValue()).getMessageChecked());
		}
	}

	private void handleWorklogError(final String message) {
		if (isSaveConflictMessage(message)) {
			throw new StaleArtifactException();
		}
		throw new ConnectorException(message);
	}

	private boolean isSaveConflictMessage(final String message) {
		return message.equalsIgnoreCase(SAVE_CONFLICT_ERROR);
	}

	/**
	 * For example, a repository location R and a project label P give R/web/projects/P.
	 */
	private String getReferer(final String project) {
		return UriUtil.replaceFormParameters("{repository}/web/projects/{project}", service.getRepository()
				.getNormalizedLocation(), project);
	}

}
