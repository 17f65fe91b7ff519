/*
 * Builds the request paths and query strings that the connector sends to the server's REST
 * services. Every builder returns a path relative to the repository location, except
 * getAbsoluteArtifactUrl, which prefixes the repository's normalized location. Some builders
 * escape their arguments with the fragment escaper, while forWorkItemTimeSheetRetrieval,
 * forCategories and forProjectAreaStream insert them as given. The two boolean methods classify an
 * existing URL by substring match on a service path. All members are static and the constructor is
 * private.
 */
package com.selvovo.connector.ibm.rtc;

import com.google.common.net.UrlEscapers;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;
import com.selvovo.connector.ibm.rtc.schema.RtcFields;

import java.text.MessageFormat;

public class RtcUrl {

	/**
	 * Package-private so RtcWorkItemUrlBuilder can use it as the base path for its endpoints.
	 */
	static final String WORKITEM_REST_SERVICE_URL = "/service/com.ibm.team.workitem.common.internal.rest.IWorkItemRestService";
	private static final String FILESYSTEM_WORKITEM_REST_SERVICE_URL = "/service/com.ibm.team.filesystem.common.workitems.internal.rest.IFilesystemWorkItemRestService";
	private static final String PERSON_UUID_SEARCH_ENPOINT = "/service/com.ibm.team.repository.service.internal.IAdminRestService/contributorByUUID";
	private static final String TIMESHEET_OPTION_ENDPOINT = "/service/com.ibm.team.tpt.common.internal.rest.ITptRestService";
	/**
	 * The {0} placeholder takes an endpoint plus optional query, so "workItem2" yields
	 * WORKITEM_REST_SERVICE_URL + "/workItem2".
	 */
	private static final String TIMESHEET_SERVICE_ENDPOINT = WORKITEM_REST_SERVICE_URL + "/{0}";
	/**
	 * The trailing "attributes" parameter carries no value.
	 */
	private static final String TIME_TRACKING_RETRIEVAL_ENDPOINT = "workItemDTO2?includeHistory=false&id={0}&projectAreaItemId={1}&attributes";
	public static final String OSLC_ENDPOINT = "/oslc";

	/**
	 * Holds static helpers only, so instances are never created.
	 */
	private RtcUrl() {

	}

	/**
	 * Generates the normalized artifact url. RepositoryLocation should be normalized beforehand
	 */

	public static String getAbsoluteArtifactUrl(Entity entity, ArtifactRepository repository) {
		// The relative path starts with "/" and is joined by plain concatenation, so a location
		// ending in "/" would produce a double slash.
		return repository.getNormalizedLocation().toASCIIString() + getArtifactUrl(entity);
	}

	/**
	 * Generates the artifact url relative to the repository location.
	 */
	public static String getArtifactUrl(Entity entity) {
		String id = entity.getAttributeChecked(RtcFields.ID);
		return "/resource/itemName/com.ibm.team.workitem.WorkItem/" + encode(id);
	}

	/**
	 * The server's about resource, which carries its version.
	 */
	public static String getRepositoryInfoUrl() {
		return "/application-about";
	}

	public static String forPersonUUIDSearch(String personItemUuid) {
		// MessageFormat substitutes the argument as literal text, so braces or quotes inside the
		// escaped UUID are not interpreted.
		return MessageFormat.format(RtcUrl.PERSON_UUID_SEARCH_ENPOINT + "?uuid={0}", encode(personItemUuid));
	}

	public static String forPersonTermSearch(String searchTerm) {
		return MessageFormat.format("/service/com.ibm.team.repository.service.internal.IAdminRestService/contributors?searchTerm={0}", encode(searchTerm));
	}

	public static String forWorkItemTimeSheetRetrieval(String workItemId, String projectId) {
		// The inner format fills id and project into the query, and the outer format places that
		// whole string after the service path. For example, "12" and "_p1" give
		// ".../IWorkItemRestService/workItemDTO2?includeHistory=false&id=12&projectAreaItemId=_p1&attributes".
		return MessageFormat.format(TIMESHEET_SERVICE_ENDPOINT, MessageFormat.format(TIME_TRACKING_RETRIEVAL_ENDPOINT, workItemId, projectId));
	}

	public static String forIsTimeTrackingEnabled(String projectId) {
		return MessageFormat.format(RtcUrl.TIMESHEET_OPTION_ENDPOINT + "/projectTimetrackingInfo?projectAreaItemId={0}", encode(projectId));
	}

	public static String forTimeCodeOptionsRetrieval(String projectId) {
		return MessageFormat.format(RtcUrl.TIMESHEET_OPTION_ENDPOINT + "/projectAreaTimecodeList?projectAreaItemId={0}", encode(projectId));
	}

	public static String forTimeSheetUpdate() {
		// Same service path as retrieval but with no query string.
		return MessageFormat.format(TIMESHEET_SERVICE_ENDPOINT, "workItem2");
	}

	public static boolean isSpecificPersonLookupRequest(String url) {
		// A substring test, so the URL still matches when it carries a query string or a host
		// prefix.
		return url.contains(PERSON_UUID_SEARCH_ENPOINT);
	}

	private static String encode(String paramValue) {
		// Guava's fragment escaper leaves characters such as "/", "?", "&" and "=" unchanged and
		// turns a space into "%20".
		return UrlEscapers.urlFragmentEscaper().escape(paramValue);
	}

	public static String forInternalCommentRetrieval() {
		return "/service/com.ibm.team.repository.common.internal.IRepositoryRemoteService";
	}

	public static String forCommentUpdateWithImpersonation() {
		return "/service/com.ibm.team.workitem.common.internal.IWorkItemRepositoryService";
	}

	public static String forCategories(String projectId) {
		// The project id is inserted without escaping.
		return MessageFormat.format("{0}/workItemCategories?projectAreaItemId={1}", WORKITEM_REST_SERVICE_URL, projectId);
	}

	public static String forAddLinks() {
		return MessageFormat.format("{0}/addLinks", FILESYSTEM_WORKITEM_REST_SERVICE_URL);
	}

	public static String forRemoveLinks() {
		return MessageFormat.format("{0}/removeLinks", FILESYSTEM_WORKITEM_REST_SERVICE_URL);
	}

	public static String forProjectAreaStream(String projectAreaId) {
		return MessageFormat.format("/oslc-scm/stream?jazz_scm:projectArea=itemOid/com.ibm.team.process.ProjectArea/{0}", projectAreaId);
	}

	public static boolean isWorkItemRequest(String url) {
		// Timesheet retrieval, timesheet update and category URLs also match, because they are
		// built on this same path.
		return url.contains(RtcUrl.WORKITEM_REST_SERVICE_URL);
	}
}
