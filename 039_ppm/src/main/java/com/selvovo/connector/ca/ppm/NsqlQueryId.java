/*
 * Builds length-checked query ID strings for the connector's NSQL queries and maps an ID back to
 * the object type it returns. There are three kinds of ID. Fixed IDs are the namespace plus a
 * name, object-code IDs are the namespace plus "R_" or "S_" plus an object code, and dynamic
 * lookup IDs are the namespace plus "L_" plus an attribute code. Every instance comes from a
 * static factory through the private constructor, which enforces the 30-character limit.
 * getObjectType reverses the mapping by comparing against each known type's two IDs, then falls
 * back to the object-code form.
 */
package com.selvovo.connector.ca.ppm;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.connector.ca.ppm.schema.CaPpmAsset;
import com.selvovo.connector.ca.ppm.schema.CaPpmChangeRequest;
import com.selvovo.connector.ca.ppm.schema.CaPpmIncident;
import com.selvovo.connector.ca.ppm.schema.CaPpmIssue;
import com.selvovo.connector.ca.ppm.schema.CaPpmPortfolio;
import com.selvovo.connector.ca.ppm.schema.CaPpmProject;
import com.selvovo.connector.ca.ppm.schema.CaPpmResource;
import com.selvovo.connector.ca.ppm.schema.CaPpmRisk;
import com.selvovo.connector.ca.ppm.schema.CaPpmTask;

import java.text.MessageFormat;

/**
 * Defines the names/IDs of the retrieve and search queries used by the connector.
 */
final public class NsqlQueryId {
	/**
	 * Upper bound on every full query ID; the constructor rejects anything longer with an
	 * IllegalStateException from checkState.
	 */
	private static final int MAX_QUERY_ID_LENGTH = 30;
	/**
	 * Chosen so that a 10-character prefix such as "Tasktop_R_" or "Tasktop_L_" plus a
	 * 20-character suffix lands exactly on the 30-character limit.
	 */
	private static final int MAX_ID_SUFFIX_LENGTH = 20;
	/**
	 * Eight characters; every ID built here starts with it.
	 */
	private static final String NAMESPACE = "Tasktop_";
	// Prefix for query IDs for dynamic lookups
	// e.g. Tasktop_L_PRJ+TTPT1
	private static final String DYNAMIC_LOOKUP_QUERY_ID_PREFIX = NAMESPACE + "L_";

	private static final String GET_ASSIGNMENTS_QUERY_ID = NAMESPACE + "GetAssignments";
	/**
	 * Used only by forPerson; getObjectType does not recognise "Tasktop_GetResources" and throws
	 * for it.
	 */
	private static final String RESOURCES_QUERY_ID = NAMESPACE + "GetResources";
	// Assets
	private static final String ASSET_RETRIEVE_QUERY_ID = NAMESPACE + "GetAsset";
	private static final String ASSET_SEARCH_QUERY_ID = NAMESPACE + "SearchAssets";

	// Change Requests
	private static final String CHANGE_RETRIEVE_QUERY_ID = NAMESPACE + "GetChangeRequest";
	/**
	 * "Tasktop_SearchChangeRequests" is 28 characters, the longest fixed ID, still under the 30
	 * limit.
	 */
	private static final String CHANGE_SEARCH_QUERY_ID = NAMESPACE + "SearchChangeRequests";

	// Incidents
	private static final String INCIDENT_RETRIEVE_QUERY_ID = NAMESPACE + "GetIncident";
	private static final String INCIDENT_SEARCH_QUERY_ID = NAMESPACE + "SearchIncidents";

	// Incident Categories
	private static final String GET_INCIDENT_CATEGORIES_QUERY = NAMESPACE + "GetIncidentCategories";

	// Portfolios
	private static final String PORTFOLIO_RETRIEVE_QUERY_ID = NAMESPACE + "GetPortfolio";
	private static final String PORTFOLIO_SEARCH_QUERY_ID = NAMESPACE + "SearchPortfolios";
	private static final String GET_PORTFOLIO_INVESTMENTS_QUERY_ID = NAMESPACE + "GetPortInvestments";
	private static final String GET_PORTFOLIO_USERS_QUERY_ID = NAMESPACE + "GetPortfolioUsers";

	// Projects
	private static final String PROJECT_SEARCH_QUERY_ID = NAMESPACE + "SearchProjects";
	private static final String PROJECT_RETRIEVE_QUERY_ID = NAMESPACE + "GetProject";

	// Tasks
	private static final String TASK_RETRIEVE_QUERY_ID = NAMESPACE + "GetTask";
	private static final String TASK_SEARCH_QUERY_ID = NAMESPACE + "SearchTasks";

	// Other query IDs
	private static final String GET_MULTI_SELECT_QUERY_ID = NAMESPACE + "GetMultiSelectValues";

	// Resources
	private static final String RESOURCES_RETRIEVE_QUERY_ID = NAMESPACE + "GetResource";
	private static final String RESOURCES_SEARCH_QUERY_ID = NAMESPACE + "SearchResources";

	// Risks
	private static final String RISK_RETRIEVE_QUERY_ID = NAMESPACE + "GetRisk";
	private static final String RISK_SEARCH_QUERY_ID = NAMESPACE + "SearchRisks";

	// Issues
	private static final String ISSUE_RETRIEVE_QUERY_ID = NAMESPACE + "GetIssue";
	private static final String ISSUE_SEARCH_QUERY_ID = NAMESPACE + "SearchIssues";

	// Risk-Issue Links
	private static final String GET_RISK_ISSUE_LINKS_QUERY_ID = NAMESPACE + "GetRiskIssueLinks";
	private static final String GET_RISK_ISSUE_TASKS_QUERY_ID = NAMESPACE + "GetRiskIssueTasks";

	/**
	 * For example, "PRJ" with RETRIEVE gives "Tasktop_R_PRJ" and with SEARCH gives
	 * "Tasktop_S_PRJ". A null or empty code fails the first check with IllegalStateException
	 * rather than IllegalArgumentException.
	 */
	public static NsqlQueryId forObjectCode(String objectCode, NsqlQueryType queryType) {
		// query ID is of the form "Tasktop_R_PRJ+TEST"
		Preconditions.checkState(!Strings.isNullOrEmpty(objectCode), "Expected non-empty object code");
		// With the 10-character prefix, this check keeps the constructor's limit from ever
		// tripping here, so an overlong code gets this clearer message instead.
		Preconditions.checkState(objectCode.length() <= MAX_ID_SUFFIX_LENGTH,
				"Object code %s exceeds max length of %s", objectCode, MAX_ID_SUFFIX_LENGTH);

		return new NsqlQueryId(getObjectCodeQueryPrefix(queryType) + objectCode);
	}

	/**
	 * For example, "PRJ+PRTT2" becomes "Tasktop_L_PRJ+PRTT2" (19 characters). getObjectType cannot
	 * map these IDs back and throws for them.
	 */
	public static NsqlQueryId forDynamicLookupAttribute(String attributeCode) {
		// query ID is of the form Tasktop_L_PRJ+PRTT2
		Preconditions.checkState(!Strings.isNullOrEmpty(attributeCode), "Expected non-empty attribute code");
		Preconditions.checkState(attributeCode.length() <= MAX_ID_SUFFIX_LENGTH,
				"Attribute code %s exceeds max length of %s", attributeCode, MAX_ID_SUFFIX_LENGTH);

		return new NsqlQueryId(DYNAMIC_LOOKUP_QUERY_ID_PREFIX + attributeCode);
	}

	public static NsqlQueryId forAssets(NsqlQueryType queryType) {
		// Only RETRIEVE picks the retrieve ID; SEARCH, and a null passed at run time, both pick
		// the search ID. The sibling factories below follow the same rule.
		String queryId = (queryType == NsqlQueryType.RETRIEVE) ? ASSET_RETRIEVE_QUERY_ID : ASSET_SEARCH_QUERY_ID;
		return new NsqlQueryId(queryId);
	}

	public static NsqlQueryId forAssignments() {
		return new NsqlQueryId(GET_ASSIGNMENTS_QUERY_ID);
	}

	public static NsqlQueryId forChangeRequests(NsqlQueryType queryType) {
		String queryId = (queryType == NsqlQueryType.RETRIEVE) ? CHANGE_RETRIEVE_QUERY_ID : CHANGE_SEARCH_QUERY_ID;
		return new NsqlQueryId(queryId);
	}

	public static NsqlQueryId forIncidents(NsqlQueryType queryType) {
		String queryId = (queryType == NsqlQueryType.RETRIEVE) ? INCIDENT_RETRIEVE_QUERY_ID : INCIDENT_SEARCH_QUERY_ID;
		return new NsqlQueryId(queryId);
	}

	public static NsqlQueryId forIncidentCategories() {
		return new NsqlQueryId(GET_INCIDENT_CATEGORIES_QUERY);
	}

	public static NsqlQueryId forMultiSelects() {
		return new NsqlQueryId(GET_MULTI_SELECT_QUERY_ID);
	}

	public static NsqlQueryId forPortfolios(NsqlQueryType queryType) {
		String queryId = (queryType == NsqlQueryType.RETRIEVE) ? PORTFOLIO_RETRIEVE_QUERY_ID
				: PORTFOLIO_SEARCH_QUERY_ID;
		return new NsqlQueryId(queryId);
	}

	public static NsqlQueryId forPortfolioInvestments() {
		return new NsqlQueryId(GET_PORTFOLIO_INVESTMENTS_QUERY_ID);
	}

	public static NsqlQueryId forPortfolioUsers() {
		return new NsqlQueryId(GET_PORTFOLIO_USERS_QUERY_ID);
	}

	public static NsqlQueryId forProjects(NsqlQueryType queryType) {
		String queryId = (queryType == NsqlQueryType.RETRIEVE) ? PROJECT_RETRIEVE_QUERY_ID : PROJECT_SEARCH_QUERY_ID;
		return new NsqlQueryId(queryId);
	}

	public static NsqlQueryId forResources(NsqlQueryType queryType) {
		String queryId = (queryType == NsqlQueryType.RETRIEVE) ? RESOURCES_RETRIEVE_QUERY_ID
				: RESOURCES_SEARCH_QUERY_ID;
		return new NsqlQueryId(queryId);
	}

	public static NsqlQueryId forRisks(NsqlQueryType queryType) {
		String queryId = (queryType == NsqlQueryType.RETRIEVE) ? RISK_RETRIEVE_QUERY_ID : RISK_SEARCH_QUERY_ID;
		return new NsqlQueryId(queryId);
	}

	public static NsqlQueryId forIssues(NsqlQueryType queryType) {
		String queryId = (queryType == NsqlQueryType.RETRIEVE) ? ISSUE_RETRIEVE_QUERY_ID : ISSUE_SEARCH_QUERY_ID;
		return new NsqlQueryId(queryId);
	}

	public static NsqlQueryId forRiskIssueLinks() {
		return new NsqlQueryId(GET_RISK_ISSUE_LINKS_QUERY_ID);
	}

	public static NsqlQueryId forRiskIssueTasks() {
		return new NsqlQueryId(GET_RISK_ISSUE_TASKS_QUERY_ID);
	}

	/**
	 * Returns the plural "GetResources" ID, not either of the IDs from forResources.
	 */
	public static NsqlQueryId forPerson() {
		return new NsqlQueryId(NsqlQueryId.RESOURCES_QUERY_ID);
	}

	public static NsqlQueryId forTasks(NsqlQueryType queryType) {
		String queryId = (queryType == NsqlQueryType.RETRIEVE) ? TASK_RETRIEVE_QUERY_ID : TASK_SEARCH_QUERY_ID;
		return new NsqlQueryId(queryId);
	}

	/**
	 * Set once in the constructor; instances are immutable.
	 */
	private final String queryId;

	private NsqlQueryId(String queryId) {
		this.queryId = queryId;
		// Must run after the assignment because validation reads the field.
		validateQueryId();
	}

	private void validateQueryId() {
		Preconditions.checkState(queryId.length() <= MAX_QUERY_ID_LENGTH,
				"Query ID %s exceeds maximum length of %s", queryId, MAX_QUERY_ID_LENGTH);
	}

	/**
	 * Checks nine fixed type pairs in order, each by building its retrieve and search IDs and
	 * comparing them with queryCode. It returns the matching schema type ID; any other code falls
	 * through to the object-code form.
	 */
	public static String getObjectType(final String queryCode) {
		if (forProjects(NsqlQueryType.RETRIEVE).asString().equals(queryCode)
				|| forProjects(NsqlQueryType.SEARCH).asString().equals(queryCode)) {
			return CaPpmProject.PROJECT_TYPE.getId();
		} else if (forTasks(NsqlQueryType.RETRIEVE).asString().equals(queryCode)
				|| forTasks(NsqlQueryType.SEARCH).asString().equals(queryCode)) {
			return CaPpmTask.TASK_TYPE.getId();
		} else if (forIncidents(NsqlQueryType.RETRIEVE).asString().equals(queryCode)
				|| forIncidents(NsqlQueryType.SEARCH).asString().equals(queryCode)) {
			return CaPpmIncident.INCIDENT_TYPE.getId();
		} else if (forAssets(NsqlQueryType.RETRIEVE).asString().equals(queryCode)
				|| forAssets(NsqlQueryType.SEARCH).asString().equals(queryCode)) {
			return CaPpmAsset.ASSET_TYPE.getId();
		} else if (forPortfolios(NsqlQueryType.RETRIEVE).asString().equals(queryCode)
				|| forPortfolios(NsqlQueryType.SEARCH).asString().equals(queryCode)) {
			return CaPpmPortfolio.PORTFOLIO_TYPE.getId();
		} else if (forResources(NsqlQueryType.RETRIEVE).asString().equals(queryCode)
				|| forResources(NsqlQueryType.SEARCH).asString().equals(queryCode)) {
			return CaPpmResource.RESOURCE_TYPE.getId();
		} else if (forRisks(NsqlQueryType.RETRIEVE).asString().equals(queryCode)
				|| forRisks(NsqlQueryType.SEARCH).asString().equals(queryCode)) {
			return CaPpmRisk.RISK_TYPE.getId();
		} else if (forIssues(NsqlQueryType.RETRIEVE).asString().equals(queryCode)
				|| forIssues(NsqlQueryType.SEARCH).asString().equals(queryCode)) {
			return CaPpmIssue.ISSUE_TYPE.getId();
		} else if (forChangeRequests(NsqlQueryType.RETRIEVE).asString().equals(queryCode)
				|| forChangeRequests(NsqlQueryType.SEARCH).asString().equals(queryCode)) {
			return CaPpmChangeRequest.CHANGE_REQUEST_TYPE.getId();
		} else {
			// Both the "R" and "S" prefixes are 10 characters, so one substring serves both. For
			// example, "Tasktop_S_PRJ+TEST" yields "PRJ+TEST". A code shorter than 10 characters
			// throws StringIndexOutOfBoundsException here.
			final String objectCode = queryCode.substring(getObjectCodeQueryPrefix(NsqlQueryType.RETRIEVE).length());
			// Rebuilding the ID confirms the prefix really was "R_" or "S_". An empty or overlong
			// suffix makes forObjectCode throw its own precondition error before this comparison.
			if (forObjectCode(objectCode, NsqlQueryType.RETRIEVE).asString().equals(queryCode)
					|| forObjectCode(objectCode, NsqlQueryType.SEARCH).asString().equals(queryCode)) {
				return objectCode;
			} else {
				// The doubled quotes in the pattern print as single quotes around the code.
				throw new IllegalStateException(MessageFormat.format(
						"Cannot determine the object type returned from queries with code ''{0}''.", queryCode));
			}
		}
	}

	/**
	 * Returns the prefix of object code query IDs, e.g. "Tasktop_R_" for retrieve queries.
	 */
	private static String getObjectCodeQueryPrefix(NsqlQueryType queryType) {
		// Any value other than RETRIEVE maps to "S".
		String type = (queryType == NsqlQueryType.RETRIEVE) ? "R" : "S";
		// Yields "Tasktop_R_" or "Tasktop_S_", 10 characters either way.
		return MessageFormat.format("{0}{1}_", NAMESPACE, type);
	}

	public String asString() {
		return queryId;
	}

	/**
	 * These three IDs are built inline rather than from constants, and getObjectType throws for
	 * them.
	 */
	public static NsqlQueryId forTaskEffort() {
		return new NsqlQueryId(NAMESPACE + "GetTaskEffort");
	}

	public static NsqlQueryId forIncidentEffort() {
		return new NsqlQueryId(NAMESPACE + "GetIncidentEffort");
	}

	public static NsqlQueryId forTimeperiods() {
		return new NsqlQueryId(NAMESPACE + "GetTimeperiods");
	}

}
