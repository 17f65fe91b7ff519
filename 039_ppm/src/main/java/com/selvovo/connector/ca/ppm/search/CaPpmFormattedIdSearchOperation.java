/*
 * Searches every supported CA PPM object type for records whose identifier matches the formatted
 * ID held in the search definition. Supported types come from the options of the artifact type
 * field. Each fixed main type present there is searched in a set order, and then every sub-object
 * type found in the options. Each search builds a type-specific filter, wraps it in an NSQL
 * request and calls the inherited pagedSearch, which converts records and forwards them to the
 * visitor.
 */
package com.selvovo.connector.ca.ppm.search;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetProjectResponse;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetTaskResponse;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmProjectQueryFilter;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmTaskQueryFilter;
import com.selvovo.connector.ca.ppm.model.nsql.asset.CaPpmAssetQueryFilter;
import com.selvovo.connector.ca.ppm.model.nsql.asset.CaPpmGetAssetsResponse;
import com.selvovo.connector.ca.ppm.model.nsql.change.CaPpmChangeRequestQueryFilter;
import com.selvovo.connector.ca.ppm.model.nsql.change.CaPpmGetChangeRequestsResponse;
import com.selvovo.connector.ca.ppm.model.nsql.incident.CaPpmGetIncidentsResponse;
import com.selvovo.connector.ca.ppm.model.nsql.incident.CaPpmIncidentQueryFilter;
import com.selvovo.connector.ca.ppm.model.nsql.issue.CaPpmGetIssuesResponse;
import com.selvovo.connector.ca.ppm.model.nsql.issue.CaPpmIssueQueryFilter;
import com.selvovo.connector.ca.ppm.model.nsql.portfolio.CaPpmGetPortfoliosResponse;
import com.selvovo.connector.ca.ppm.model.nsql.portfolio.CaPpmPortfolioQueryFilter;
import com.selvovo.connector.ca.ppm.model.nsql.resource.CaPpmGetResourcesResponse;
import com.selvovo.connector.ca.ppm.model.nsql.resource.CaPpmResourceQueryFilter;
import com.selvovo.connector.ca.ppm.model.nsql.risk.CaPpmGetRisksResponse;
import com.selvovo.connector.ca.ppm.model.nsql.risk.CaPpmRiskQueryFilter;
import com.selvovo.connector.ca.ppm.model.nsql.subobject.CaPpmGetSubObjectResponse;
import com.selvovo.connector.ca.ppm.model.nsql.subobject.CaPpmSubObjectQueryFilter;
import com.selvovo.connector.ca.ppm.schema.CaPpmAsset;
import com.selvovo.connector.ca.ppm.schema.CaPpmChangeRequest;
import com.selvovo.connector.ca.ppm.schema.CaPpmIncident;
import com.selvovo.connector.ca.ppm.schema.CaPpmIssue;
import com.selvovo.connector.ca.ppm.schema.CaPpmPortfolio;
import com.selvovo.connector.ca.ppm.schema.CaPpmProject;
import com.selvovo.connector.ca.ppm.schema.CaPpmResource;
import com.selvovo.connector.ca.ppm.schema.CaPpmRisk;
import com.selvovo.connector.ca.ppm.schema.CaPpmTask;

/**
 * Relies on the inherited pagedSearch for paging and conversion; it only decides which types to
 * query and with which filter.
 */
public class CaPpmFormattedIdSearchOperation extends CaPpmAbstractSearchOperation {

	@Override
	protected void performSearch(SearchDefinition searchDefinition, SearchResultVisitor visitor) {
		// getAttributeChecked expects SEARCH_ID to be set; the value must be a String.
		String formattedId = searchDefinition.getAttributeChecked(CaPpmSearchFields.SEARCH_ID);
		// Both phases send results to the same visitor, so one ID can produce matches of several
		// types.
		searchAllMainTypes(formattedId, visitor);
		searchAllSubObjectTypes(formattedId, visitor);
	}

	private void searchAllMainTypes(String formattedId, SearchResultVisitor visitor) {
		// Fetched once for all main types; a type is searched only if its option is present, so an
		// unsupported type sends no request.
		Options supportedTypes = getSupportedTypes();
		if (isSupported(CaPpmTask.TASK_TYPE, supportedTypes)) {
			searchTasks(formattedId, visitor);
		}
		if (isSupported(CaPpmProject.PROJECT_TYPE, supportedTypes)) {
			searchProjects(formattedId, visitor);
		}
		if (isSupported(CaPpmIncident.INCIDENT_TYPE, supportedTypes)) {
			searchIncidents(formattedId, visitor);
		}
		if (isSupported(CaPpmAsset.ASSET_TYPE, supportedTypes)) {
			searchAssets(formattedId, visitor);
		}
		if (isSupported(CaPpmPortfolio.PORTFOLIO_TYPE, supportedTypes)) {
			searchPortfolios(formattedId, visitor);
		}
		if (isSupported(CaPpmResource.RESOURCE_TYPE, supportedTypes)) {
			searchResources(formattedId, visitor);
		}
		if (isSupported(CaPpmRisk.RISK_TYPE, supportedTypes)) {
			searchRisks(formattedId, visitor);
		}
		if (isSupported(CaPpmIssue.ISSUE_TYPE, supportedTypes)) {
			searchIssues(formattedId, visitor);
		}
		if (isSupported(CaPpmChangeRequest.CHANGE_REQUEST_TYPE, supportedTypes)) {
			searchChangeRequests(formattedId, visitor);
		}
	}

	/**
	 * Each search method follows one pattern: a type-specific partial-match filter on that type's
	 * ID field, wrapped in an NSQL request, paged with the matching response class.
	 */
	private void searchTasks(String formattedId, SearchResultVisitor visitor) {
		CaPpmTaskQueryFilter filter = CaPpmTaskQueryFilter.partialByExternalId(formattedId);
		pagedSearch(visitor, CaPpmNsqlRequest.withFilter(filter), CaPpmGetTaskResponse.class);
	}

	/**
	 * Incidents are matched on tracking ID rather than external ID, the same field the incident
	 * partial-artifact schema uses as its identifier.
	 */
	private void searchIncidents(String formattedId, SearchResultVisitor visitor) {
		CaPpmIncidentQueryFilter filter = CaPpmIncidentQueryFilter.partialByTrackingId(formattedId);
		pagedSearch(visitor, CaPpmNsqlRequest.withFilter(filter), CaPpmGetIncidentsResponse.class);
	}

	/**
	 * Assets match on asset ID, consistent with ASSET_ID in the asset partial-artifact schema.
	 */
	private void searchAssets(String formattedId, SearchResultVisitor visitor) {
		CaPpmAssetQueryFilter filter = CaPpmAssetQueryFilter.partialByAssetId(formattedId);
		pagedSearch(visitor, CaPpmNsqlRequest.withFilter(filter), CaPpmGetAssetsResponse.class);
	}

	private void searchProjects(String formattedId, SearchResultVisitor visitor) {
		CaPpmProjectQueryFilter filter = CaPpmProjectQueryFilter.partialByExternalId(formattedId);
		pagedSearch(visitor, CaPpmNsqlRequest.withFilter(filter), CaPpmGetProjectResponse.class);
	}

	/**
	 * Portfolios and resources each match on their own ID field, not the external ID.
	 */
	private void searchPortfolios(String formattedId, SearchResultVisitor visitor) {
		CaPpmPortfolioQueryFilter filter = CaPpmPortfolioQueryFilter.partialByPortfolioId(formattedId);
		pagedSearch(visitor, CaPpmNsqlRequest.withFilter(filter), CaPpmGetPortfoliosResponse.class);
	}

	private void searchResources(String formattedId, SearchResultVisitor visitor) {
		CaPpmResourceQueryFilter filter = CaPpmResourceQueryFilter.partialByResourceId(formattedId);
		pagedSearch(visitor, CaPpmNsqlRequest.withFilter(filter), CaPpmGetResourcesResponse.class);
	}

	private void searchRisks(String formattedId, SearchResultVisitor visitor) {
		CaPpmRiskQueryFilter filter = CaPpmRiskQueryFilter.partialByExternalId(formattedId);
		pagedSearch(visitor, CaPpmNsqlRequest.withFilter(filter), CaPpmGetRisksResponse.class);
	}

	private void searchIssues(String formattedId, SearchResultVisitor visitor) {
		CaPpmIssueQueryFilter filter = CaPpmIssueQueryFilter.partialByExternalId(formattedId);
		pagedSearch(visitor, CaPpmNsqlRequest.withFilter(filter), CaPpmGetIssuesResponse.class);
	}

	private void searchChangeRequests(String formattedId, SearchResultVisitor visitor) {
		CaPpmChangeRequestQueryFilter filter = CaPpmChangeRequestQueryFilter.partialByExternalId(formattedId);
		pagedSearch(visitor, CaPpmNsqlRequest.withFilter(filter), CaPpmGetChangeRequestsResponse.class);
	}

	/**
	 * Relies on ValueWithLabel equality, so a type counts as supported only if an option equals
	 * the constant.
	 */
	private boolean isSupported(ValueWithLabel type, Options supportedTypes) {
		return supportedTypes.contains(type);
	}

	/**
	 * Sub-object types are not fixed constants; every supported type with a parentObjectCode
	 * property gets its own filtered search.
	 */
	private void searchAllSubObjectTypes(String formattedId, SearchResultVisitor visitor) {
		getSupportedTypes().stream().filter(this::isSubObject)
				.forEach(subObjectType -> searchSubObjectType(formattedId, subObjectType, visitor));
	}

	/**
	 * Lists the options of the TYPE field from a task-type partial artifact. It is called
	 * separately by each search phase, so the service is queried twice per search.
	 */
	private Options getSupportedTypes() {
		Entity typeLookupEntity = arbitraryEntityWithTypeField();
		Field<ValueWithLabel> typeField = typeLookupEntity.getSchema().getFieldChecked(ArtifactFields.TYPE);
		return service.listOptions(arbitraryEntityWithTypeField(), typeField);
	}

	/**
	 * Uses the same parentObjectCode test as the sub-object fallback in getPartialArtifactBuilder,
	 * so these types convert with the sub-object schema.
	 */
	private boolean isSubObject(ValueWithLabel type) {
		return type.hasProperty("parentObjectCode");
	}

	private void searchSubObjectType(String formattedId, ValueWithLabel type, SearchResultVisitor visitor) {
		// Unlike the fixed types, this filter also receives the type; all sub-object types share
		// one response class.
		CaPpmSubObjectQueryFilter filter = CaPpmSubObjectQueryFilter.partialByExternalId(type, formattedId);
		pagedSearch(visitor, CaPpmNsqlRequest.withFilter(filter), CaPpmGetSubObjectResponse.class);
	}
}
