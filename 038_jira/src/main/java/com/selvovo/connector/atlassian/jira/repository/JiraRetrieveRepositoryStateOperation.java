/*
 * Queries a Jira server's REST API through the injected RestClient and records each finding as a
 * repository state key through storeValue. retrieveRepositoryState runs the steps in a fixed
 * order: the myself response comes first because its account id drives the server-info flags, the
 * cloud Zephyr check and the stored account id, and the server info comes next because its isCloud
 * flag picks branches in the license, R4J, X_RAY and Zephyr steps. Several steps catch
 * ConnectorException and store a fallback, while the myself, server info, issue type, field and
 * cloud project-type requests let a failure abort the whole run. Two maps keyed by normalized
 * repository location persist across runs on the same instance, so that trace messages appear only
 * when support changes.
 */
package com.selvovo.connector.atlassian.jira.repository;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.primitives.Longs;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.spi.repository.RetrieveRepositoryStateOperation;
import com.selvovo.connector.atlassian.jira.JiraIssueLinkingDisabledException;
import com.selvovo.connector.atlassian.jira.model.JiraAccessibleProjectType;
import com.selvovo.connector.atlassian.jira.model.JiraFieldEntry;
import com.selvovo.connector.atlassian.jira.model.JiraFieldSchema;
import com.selvovo.connector.atlassian.jira.model.JiraIssueLinkType;
import com.selvovo.connector.atlassian.jira.model.JiraIssueLinkTypesResponse;
import com.selvovo.connector.atlassian.jira.model.JiraProperty;
import com.selvovo.connector.atlassian.jira.model.JiraR4JPluginLicenseStatus;
import com.selvovo.connector.atlassian.jira.model.JiraR4JPluginVersion;
import com.selvovo.connector.atlassian.jira.model.JiraR4JProject;
import com.selvovo.connector.atlassian.jira.model.JiraServerInfo;
import com.selvovo.connector.atlassian.jira.model.JiraServerIssueLinkType;
import com.selvovo.connector.atlassian.jira.model.JiraServerIssueType;
import com.selvovo.connector.atlassian.jira.model.xray.JiraXRayOnPremPluginLicenseStatus;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrOnPremiseSystemInfo;
import com.selvovo.connector.atlassian.jira.schema.JiraRepositorySchema;
import com.selvovo.connector.atlassian.jira.xray.XRayCloudRestClient;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrCloudRestClient;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrOnPremiseRestClientConfigurator;

import java.net.URI;
import java.text.MessageFormat;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JiraRetrieveRepositoryStateOperation extends RetrieveRepositoryStateOperation {

	/**
	 * ZZZ reads an offset written as +HHMM, so a parsed server time carries a fixed offset rather
	 * than a named region.
	 */
	private static final DateTimeFormatter SERVER_TIME_PATTERN = DateTimeFormatter
			.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZZZ");

	private static final Logger LOGGER = LoggerFactory.getLogger(JiraRetrieveRepositoryStateOperation.class);

	@Inject
	private RestClient client;
	@Inject
	private ArtifactRepository repository;

	/*
	 * Keeps track of when the supportability of Zephyr changes.
	 */
	private final Map<URI, Boolean> previouslyDisabled = new HashMap<URI, Boolean>();

	// Keeps track of Tracing agile support
	private final Map<URI, Boolean> sprintTraceLog = new HashMap<URI, Boolean>();

	@Override
	protected void retrieveRepositoryState() {
		// Fetched first because its account id is needed by storeServerInfoValues,
		// retrieveZephyrState and storeAccountId.
		JiraMyselfResponse myselfResponse = retrieveAccountIdSupportedInformation();
		// The returned server info is passed to later steps so that they can branch on isCloud
		// without another request.
		JiraServerInfo serverInfo = retrieveServerInfo(myselfResponse);
		retrieveAttachmentMetadata();
		retrieveTextSizeLimit();
		retrieveIssueTypes();
		retrieveIssueLinkTypes();
		retrieveServiceDeskLicenseStatus(serverInfo);
		retrieveServiceDeskRequestTypeField();
		retrieveR4JEnabledProjects(serverInfo);
		retrieveXRayStatus(serverInfo);
		ZephyrCloudRestClient zephyrCloudClient = new ZephyrCloudRestClient(client, repository);
		// A separate client for the on-premise plugin API, derived from the base client; it serves
		// both the support probe and the system info retriever.
		RestClient restClientforZephyrApi = new ZephyrOnPremiseRestClientConfigurator().getRestClientforZephyrApi(client);
		ZephyrOnPremiseSystemInfoRetriever zephyrOnPremRetriever = new ZephyrOnPremiseSystemInfoRetriever(
				restClientforZephyrApi);
		retrieveZephyrState(serverInfo, new ZephyrCloudAuthenticationStateRetriever(zephyrCloudClient),
				zephyrOnPremRetriever, restClientforZephyrApi, myselfResponse);
		// Runs last, so the account id is stored only if every earlier step finished without
		// throwing.
		storeAccountId(myselfResponse);
	}

	@VisibleForTesting
	void retrieveServiceDeskLicenseStatus(JiraServerInfo serverInfo) {
		String mappings = repository.getAttribute(JiraRepositorySchema.SERVICE_DESK_TYPE_MAPPINGS);
		// A missing or blank mapping attribute settles the flag as false without sending any
		// request.
		if (mappings == null || mappings.isBlank()) {
			storeValue(JiraRepositoryStateKeys.IS_SERVICE_DESK_LICENSED, false);
			return;
		}

		if (serverInfo.isCloud()) {
			boolean serviceDeskProjectTypeIsAccessible = false;
			// A failure here is not caught and ends the whole retrieval.
			JiraAccessibleProjectType[] accessibleProjectTypes = client.doGet(
					"/rest/api/latest/project/type/accessible", JiraAccessibleProjectType[].class);
			for (JiraAccessibleProjectType projectType : accessibleProjectTypes) {
				// Licensed when any accessible project type has the key "service_desk"; the loop
				// does not stop early, but extra matches change nothing.
				if ("service_desk".equals(projectType.getKey())) {
					serviceDeskProjectTypeIsAccessible = true;
				}
			}
			storeValue(JiraRepositoryStateKeys.IS_SERVICE_DESK_LICENSED, serviceDeskProjectTypeIsAccessible);
		} else {
			// on-premise instances are assumed to be licensed
			storeValue(JiraRepositoryStateKeys.IS_SERVICE_DESK_LICENSED, true);
		}
	}
	
	private void retrieveR4JEnabledProjects(JiraServerInfo serverInfo) {		
		boolean r4jApiSupport = false;		
		// Cloud servers skip both probes and store false together with an empty list.
		if (!serverInfo.isCloud()) {			
			// The && short-circuits, so the version probe is sent only after the license probe
			// succeeds.
			r4jApiSupport = isR4JPluginLicensed() && isR4J2Dot0ApiSupported();		
		}	
		List<String> r4jEnabledprojects = r4jApiSupport ? getR4JPluginProjects(): ImmutableList.of(); 		
		storeValue(JiraRepositoryStateKeys.IS_R4J_PLUGIN_SUPPORTED, r4jApiSupport);		
		storeValue(JiraRepositoryStateKeys.R4J_ENABLED_PROJECTS, r4jEnabledprojects);	
	}
	
	private boolean isR4JPluginLicensed() {
		try {
			// The response body is ignored; reaching the endpoint without a ConnectorException is
			// what counts as licensed.
			client.doGet("/rest/com.easesolutions.jira.plugins.requirements/1.0/licensestatus", JiraR4JPluginLicenseStatus.class); 
			
			return true;
		} catch (ConnectorException e) {
			return false;
		}
	}
	
	@VisibleForTesting
	boolean isR4J2Dot0ApiSupported() {
		try {
			client.doGet("/rest/com.easesolutions.jira.plugins.requirements/2.0/version", JiraR4JPluginVersion.class); 
			
			return true;
		} catch (ConnectorException e) {
			return false;
		}
	}
	
	private List<String> getR4JPluginProjects() {	
	
		try {
			JiraR4JProject[] projects = client.doGet("/rest/com.easesolutions.jira.plugins.requirements/1.0/projects", JiraR4JProject[].class);
			// Keeps only each project's key; a failed request yields an empty list, so the
			// supported flag can be true while no projects are stored.
			return Lists.newArrayList(projects).stream().map(project -> project.getProjectKey()).collect(Collectors.toList()); 
		} catch (ConnectorException e) {
			return ImmutableList.of();
		}
	}
	
	private void retrieveXRayStatus(JiraServerInfo serverInfo) {
		// Exactly one of the two X_RAY flags is probed; the other is always stored as false.
		if (serverInfo.isCloud()) {
			storeValue(JiraRepositoryStateKeys.X_RAY_CLOUD_ENABLED, isXrayCloudLicensed());
			storeValue(JiraRepositoryStateKeys.X_RAY_ON_PREM_ENABLED, false);
		} else {
			storeValue(JiraRepositoryStateKeys.X_RAY_CLOUD_ENABLED, false);
			storeValue(JiraRepositoryStateKeys.X_RAY_ON_PREM_ENABLED, isXrayOnPremLicensed());
		}
	}
	
	private boolean isXrayOnPremLicensed() {
		try {
			JiraXRayOnPremPluginLicenseStatus jiraXRayOnPremPluginLicenseStatus = client.doGet("/rest/raven/2.0/api/xraylicense", JiraXRayOnPremPluginLicenseStatus.class);
			// Uses the license flag from the response body; any connector error counts as
			// unlicensed.
			return jiraXRayOnPremPluginLicenseStatus.getLicenseStatus(); 
			
		} catch (ConnectorException e) {
			return false;
		}
	}
	
	private boolean isXrayCloudLicensed() {
		String token = XRayCloudRestClient.generateXrayCloudAuthToken(client, repository);
		// Treated as licensed whenever generating a cloud token gives a non-null value.
		return token != null;
	}

	private void storeAccountId(JiraMyselfResponse myselfResponse) {
		String accountId = myselfResponse.getAccountId();
		// Null or empty ids leave CONNECTOR_ACCOUNT_ID unset rather than storing an empty value.
		if (accountId != null && !accountId.isEmpty()) {
			storeValue(JiraRepositoryStateKeys.CONNECTOR_ACCOUNT_ID, accountId);
		}
	}

	@VisibleForTesting
	JiraServerInfo retrieveServerInfo(JiraMyselfResponse myselfResponse) {
		JiraServerInfo serverInfo = client.doGet("/rest/api/latest/serverInfo", JiraServerInfo.class);

		JiraVersion version = new JiraVersion(serverInfo.getVersion());

		boolean agileApiSupport = false;
		// The agile probe is sent only for version 7.2 or newer: 7.1 stores false without a
		// request, while 7.2 and 8.0 both probe.
		if (version.getMajorVersion() > 7 || (version.getMajorVersion() == 7 && version.getMinorVersion() >= 2)) {
			agileApiSupport = verifyAgileRequest();
		}

		storeServerInfoValues(serverInfo, version, myselfResponse, agileApiSupport);

		return serverInfo;
	}

	@VisibleForTesting
	void storeServerInfoValues(JiraServerInfo serverInfo, JiraVersion version, JiraMyselfResponse myselfResponse,
			boolean agileApiSupport) {
		storeValue(JiraRepositoryStateKeys.VERSION, version);
		storeValue(JiraRepositoryStateKeys.SERVER_TIME_ZONE, getTimeZone(serverInfo));

		String accountId = myselfResponse.getAccountId();
		// Uses the same null-or-empty test as storeAccountId and isAccountIdSupported, so this
		// flag is true exactly when the account id gets stored.
		if (accountId != null && !accountId.isEmpty()) {
			storeValue(JiraRepositoryStateKeys.IS_USER_ACCOUNT_ID_SUPPORTED, true);
		} else {
			storeValue(JiraRepositoryStateKeys.IS_USER_ACCOUNT_ID_SUPPORTED, false);
		}
		storeValue(JiraRepositoryStateKeys.IS_JIRA_STANDARD_CLOUD, serverInfo.isCloud());
		storeValue(JiraRepositoryStateKeys.AGILE_API_SUPPORT, agileApiSupport);
	}

	@VisibleForTesting
	String getTimeZone(JiraServerInfo serverInfo) {
		String serverTimeString = serverInfo.getServerTime();
		// A missing server time gives plain "Undetermined"; an unparsable one gives "Undetermined"
		// with the parse message in brackets. A +0000 offset becomes zone Z, whose TimeZone id is
		// "UTC", and +0530 becomes "GMT+05:30".
		if (serverTimeString != null) {
			try {
				ZonedDateTime serverTime = ZonedDateTime.parse(serverTimeString, SERVER_TIME_PATTERN);
				TimeZone timeZone = TimeZone.getTimeZone(serverTime.getZone());
				return timeZone.getID();
			} catch (DateTimeParseException e) {
				return MessageFormat.format("Undetermined ({0})", e.getMessage());
			}
		}
		return "Undetermined";
	}

	private JiraMyselfResponse retrieveAccountIdSupportedInformation() {
		return client.doGet("/rest/api/latest/myself", JiraMyselfResponse.class);
	}

	/**
	 * Checks whether the Agile REST API can be reached on this repository.
	 */
	private boolean verifyAgileRequest() {
		try {
			// The body is discarded with Void.class; only whether the call throws
			// ConnectorException decides support.
			client.createGet("/rest/agile/1.0/board").execute(Void.class);
			logSprintSupportEnabled();
			return true;
		} catch (ConnectorException e) {
			logSprintSupportDisabled();
			return false;
		}
	}

	private void logSprintSupportEnabled() {
		// Logs only when the last recorded state for this location was disabled, then clears the
		// entry so that later successes stay quiet.
		if (sprintSupportPreviouslyLogged()) {
			LOGGER.trace("Sprint support has been enabled for repository {}", repository.getNormalizedLocation());
		}
		sprintTraceLog.remove(repository.getNormalizedLocation());
	}

	private void logSprintSupportDisabled() {
		// Logs on the first failure for this location only; the put keeps repeated failures quiet
		// until a success removes the entry.
		if (!sprintSupportPreviouslyLogged()) {
			LOGGER.trace("Sprint support is not enabled for repository {}", repository.getNormalizedLocation());
		}
		sprintTraceLog.put(repository.getNormalizedLocation(), true);
	}

	private Boolean sprintSupportPreviouslyLogged() {
		// Entries are keyed by normalized location, so one instance keeps a separate record per
		// repository it serves.
		return sprintTraceLog.getOrDefault(repository.getNormalizedLocation(), false);
	}

	private void retrieveAttachmentMetadata() {
		storeValue(JiraRepositoryStateKeys.ATTACHMENT_SUPPORT, new JiraAttachmentMetadataRetriever()
				.retrieveMetadata(client));
	}

	private void retrieveTextSizeLimit() {
		Long maximumSize = retrieveTextSizeLimitFromResponse();
		storeValue(JiraRepositoryStateKeys.TEXT_SIZE_LIMIT, maximumSize);
	}

	/**
	 * @return the text size limit, or Long.MAX_VALUE if no valid limit is set
	 *         or the properties cannot be retrieved.
	 */
	@VisibleForTesting
	Long retrieveTextSizeLimitFromResponse() {
		// Long.MAX_VALUE serves as "no limit" and is the result whenever no usable positive value
		// is found.
		final long defaultTextFieldCharacterLimit = Long.MAX_VALUE;
		try {
			JiraProperty[] properties = client.doGet("/rest/api/latest/application-properties", JiraProperty[].class);
			// Only the first property with the limit key is used. A null from
			// calculateMaximumSizeFromProperty empties the Optional, so the default applies: a
			// value of "0" or "abc" gives Long.MAX_VALUE, while an empty value with default
			// "32767" gives 32767.
			return Arrays.stream(properties) //
					.filter(property -> Objects.equals(property.getKey(), "jira.text.field.character.limit")) //
					.findFirst() //
					.map(this::calculateMaximumSizeFromProperty) //
					.orElse(defaultTextFieldCharacterLimit);
		} catch (ConnectorException e) {
			LOGGER.info("Unable to retrieve application properties for text limits ({}). Using default of {}",
					e.getMessage(), defaultTextFieldCharacterLimit);
			return defaultTextFieldCharacterLimit;
		}
	}

	@Nullable
	private Long calculateMaximumSizeFromProperty(JiraProperty property) {
		String value = property.getValue();
		// An empty value falls back to the property's default value.
		if (Strings.isNullOrEmpty(value)) {
			value = property.getDefaultValue();
		}
		if (value != null) {
			Long maxValue = Longs.tryParse(value);
			// tryParse returns null for text that is not a number; zero and negative limits are
			// also rejected.
			if (maxValue != null && maxValue > 0) {
				return maxValue;
			}
		}
		return null;
	}

	private void retrieveIssueTypes() {
		// Not caught, so a failed request ends the whole retrieval.
		JiraServerIssueType[] types = client.doGet("/rest/api/latest/issuetype", JiraServerIssueType[].class);
		List<JiraServerIssueType> issueTypes = Arrays.asList(types);
		storeValue(JiraRepositoryStateKeys.ISSUE_TYPES, JiraServerIssueType.toJiraIssueTypes(issueTypes));
	}

	private void retrieveIssueLinkTypes() {
		try {
			JiraIssueLinkTypesResponse response = client.doGet("/rest/api/latest/issueLinkType",
					JiraIssueLinkTypesResponse.class);

			List<JiraIssueLinkType> issueLinkTypes = JiraServerIssueLinkType.toJiraIssueLinkTypes(response.getTypes());

			storeValue(JiraRepositoryStateKeys.ISSUE_LINK_TYPES, issueLinkTypes);
		} catch (ConnectorException e) {
			// Only a failure caused by disabled issue linking is tolerated and stored as an empty
			// list; any other connector failure is rethrown.
			if (!(e.getCause() instanceof JiraIssueLinkingDisabledException)) {
				throw e;
			}
			storeValue(JiraRepositoryStateKeys.ISSUE_LINK_TYPES, Collections.emptyList());
		}
	}

	/**
	 * Get the Service Desk Request Type field. This field may be named
	 * Customer Request Type or Request Type. To confirm that the name
	 * matches a correct Request Type field, we also confirm the field's schema
	 * is "sd-customerrequesttype". If it does not match the expected name and
	 * schema, the field is ignored.
	 */
	private void retrieveServiceDeskRequestTypeField() {
		JiraFieldEntry[] jiraFieldEntriesResponse = client.doGet("/rest/api/latest/field", JiraFieldEntry[].class);
		getRequestTypeFieldNameAndId(jiraFieldEntriesResponse);
	}

	private void getRequestTypeFieldNameAndId(JiraFieldEntry[] jiraFieldEntriesResponse) {
		// Exactly one match is required. Zero or several matches log a warning and leave both
		// request-type keys unset.
		List<JiraFieldEntry> serviceDeskRequestTypeFields = Arrays.asList(jiraFieldEntriesResponse).stream()
				.filter((field) -> isServiceDeskRequestTypeField(field)).collect(Collectors.toList());
		if (serviceDeskRequestTypeFields.size() != 1) {
			LOGGER.warn(
					"Could not retrieve Service Desk Request Type field. Found ({}) Service Desk Customer Request Type fields.",
					serviceDeskRequestTypeFields.size());
			return;
		}

		// The name cannot be null here because the filter already required it; a null id throws
		// NullPointerException.
		String name = Preconditions.checkNotNull(serviceDeskRequestTypeFields.get(0).getName());
		String id = Preconditions.checkNotNull(serviceDeskRequestTypeFields.get(0).getId());

		storeValue(JiraRepositoryStateKeys.SERVICE_DESK_REQUEST_TYPE_FIELD_NAME, name);
		storeValue(JiraRepositoryStateKeys.SERVICE_DESK_REQUEST_TYPE_FIELD_ID, id);
	}

	private boolean isServiceDeskRequestTypeField(JiraFieldEntry field) {
		JiraFieldSchema schema = field.getSchema();
		String name = field.getName();
		return name != null && matchesServiceDeskRequestTypeName(name) && schema != null
				&& "sd-customerrequesttype".equals(schema.getType());
	}

	private Boolean matchesServiceDeskRequestTypeName(String fieldName) {
		// matches() must cover the whole string and is case-sensitive, so "Request Type" and
		// "Customer Request Type" pass while "request type" or "Request Types" do not.
		return fieldName.matches("(Customer )?Request Type");
	}

	/**
	 * Retrieve Zephyr state for repository. The relevant data is stored into
	 * the repository and the level of support is returned.
	 * 
	 * Note: for Cloud Jira versions where no account ID is available a
	 * ConnectorException is thrown.
	 * 
	 * @param serverInfo
	 *            the retrieved informatiion about the jira server.
	 * @param cloudStateRetriever
	 *            the retriever for zephyr on the cloud.
	 * @param onPremRetriever
	 *            the retriever for zephyr on-prem.
	 * @param restClientforZephyrApi
	 *            the rest client for zephyr.
	 * @param myselfResponse
	 *            the status of the current user (for determining accountId).
	 * @return the level of support of zephyr on this repository.
	 */
	@VisibleForTesting
	ZephyrPluginStatus.SupportLevel retrieveZephyrState(JiraServerInfo serverInfo,
			ZephyrCloudAuthenticationStateRetriever cloudStateRetriever,
			ZephyrOnPremiseSystemInfoRetriever onPremRetriever, RestClient restClientforZephyrApi,
			JiraMyselfResponse myselfResponse) {
		// A cloud server without an account id throws, which ends the whole retrieval before the
		// account id is stored.
		if (serverInfo.isCloud() && !isAccountIdSupported(myselfResponse)) {
			throw new ConnectorException("Zephyr cloud requires accountId support but it is missing.");
		}

		ZephyrPluginStatus.SupportLevel supportLevel;
		// After the guard above, every cloud server takes this branch.
		if (serverInfo.isCloud() && isAccountIdSupported(myselfResponse)) {
			String accountId = Preconditions.checkNotNull(myselfResponse.getAccountId());
			supportLevel = cloudStateRetriever.tryCheckCloudSupport(accountId);
		} else {
			supportLevel = getZephyrOnPremiseSupport(restClientforZephyrApi);
			// ZEPHYR_ON_PREMISE_VERSION is stored only on this non-cloud branch.
			storeValue(JiraRepositoryStateKeys.ZEPHYR_ON_PREMISE_VERSION, getZephyrOnPremiseVersion(onPremRetriever));
		}

		// Both SUPPORTED and CLOUD_SUPPORTED count as supported for logging; every other level is
		// logged as unsupported.
		if (supportLevel != ZephyrPluginStatus.SupportLevel.SUPPORTED
				&& supportLevel != ZephyrPluginStatus.SupportLevel.CLOUD_SUPPORTED) {
			logZephyrUnsupported(supportLevel);
		} else {
			logZephyrSupported();
		}

		// The status is stored for every support level, including unsupported ones.
		storeValue(JiraRepositoryStateKeys.ZEPHYR_STATUS, new ZephyrPluginStatus(supportLevel));
		return supportLevel;
	}

	/**
	 * Whether the current user has a non-empty account ID.
	 */
	private boolean isAccountIdSupported(JiraMyselfResponse myselfResponse) {
		return !Strings.isNullOrEmpty(myselfResponse.getAccountId());
	}

	/*
	 * Get Zephyr-Connectivity support information from on-premise instance of
	 * Jira.
	 */
	private ZephyrPluginStatus.SupportLevel getZephyrOnPremiseSupport(RestClient restClientforZephyrApi) {
		try {
			RestResponse<?> response = restClientforZephyrApi.createGet("util/project-list").execute(Void.class);
			// The response code decides the support level through forHttpCode; a connector failure
			// is reported as NOT_INSTALLED.
			return ZephyrPluginStatus.SupportLevel.forHttpCode(response.getResponseCode(), false);
		} catch (ConnectorException e) {
			return ZephyrPluginStatus.SupportLevel.NOT_INSTALLED;
		}
	}

	@VisibleForTesting
	JiraVersion getZephyrOnPremiseVersion(ZephyrOnPremiseSystemInfoRetriever retriever) {
		ZephyrOnPremiseSystemInfo sysinfo = retriever.retrieveSystemInfo();
		if (sysinfo != null) {
			return sysinfo.getZephyrVersion();
		}
		// Without system info, the version "0.0" is stored.
		return new JiraVersion("0.0");
	}

	private void logZephyrSupported() {
		// Logs only when this location was last recorded as unsupported, then forgets it, so the
		// message appears once per change back to support.
		if (isPreviouslyDisabled()) {
			LOGGER.trace("Zephyr support enabled for repository {}: {}", repository.getNormalizedLocation(),
					ZephyrPluginStatus.SupportLevel.SUPPORTED.getReason());
		}
		previouslyDisabled.remove(repository.getNormalizedLocation());
	}

	private void logZephyrUnsupported(ZephyrPluginStatus.SupportLevel supportLevel) {
		// Logs only on the first unsupported result for this location; the stored true keeps
		// repeated results quiet.
		if (!isPreviouslyDisabled()) {
			LOGGER.trace("Zephyr support disabled for repository {}: {}", repository.getNormalizedLocation(),
					supportLevel.getReason());
		}
		previouslyDisabled.put(repository.getNormalizedLocation(), true);
	}

	private Boolean isPreviouslyDisabled() {
		return previouslyDisabled.getOrDefault(repository.getNormalizedLocation(), false);
	}

}
