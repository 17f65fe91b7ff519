/*
 * Lists all objects of one chosen type, optionally only those changed since a chosen period.
 * performSearch reads the required type and the optional since date. It tests the type against
 * each built-in type constant in a fixed order and builds that type's scope filter. Every branch
 * goes through scopeSearch, which wraps the filter in an NSQL request and runs the inherited paged
 * search with the matching response class. A type matching no constant is tried as a sub-object;
 * anything else throws UnsupportedOperationException. The binder uses this one class for both the
 * scope and the scope-since definitions, and getSinceDate makes the since field optional for that
 * reason.
 */
package com.selvovo.connector.ca.ppm.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.crud.subobject.CaPpmIsSubObject;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetProjectResponse;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetTaskResponse;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmObject;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmProjectQueryFilter;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmQueryFilter;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmSearchResponse;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmTaskQueryBuilder;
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
import com.selvovo.connector.ca.ppm.options.CaPpmListSearchSinceOptionsOperation;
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
import java.util.Date;

import org.eclipse.jdt.annotation.Nullable;

/**
 * An operation that performs a scope search. For every object type we list all objects that exists in the system (and
 * maybe were modified after a specific point in time).
 */
public class CaPpmScopeSearchOperation extends CaPpmAbstractSearchOperation {

    @SuppressWarnings("unchecked")
    @Override
    protected void performSearch(SearchDefinition searchDefinition, SearchArtifactOperation.SearchResultVisitor visitor) {

        // The type is required, so getAttributeChecked is used, and the label used in the error
        // message below comes from this value.
        ValueWithLabel searchType = searchDefinition.getAttributeChecked(ArtifactFields.TYPE);
        // Null whenever the definition's schema has no since field, which is the case for the
        // plain scope definition.
        Date updatedSince = getSinceDate(searchDefinition);

        // Each comparison calls equals on the constant, and the first match wins, so the order of
        // the branches decides which filter runs.
        if (CaPpmProject.PROJECT_TYPE.equals(searchType)) {
            CaPpmProjectQueryFilter filter = CaPpmProjectQueryFilter.forScopeSearch(updatedSince);
            scopeSearch(filter, CaPpmGetProjectResponse.class, visitor);
        } else if (CaPpmTask.TASK_TYPE.equals(searchType)) {
            // Tasks use the same query builder as the project search, with no project restriction,
            // and pass updatedSince straight to the builder even when it is null.
            scopeSearch(CaPpmTaskQueryBuilder.forSearch().updatedSince(updatedSince).toFilter(),
                    CaPpmGetTaskResponse.class, visitor);
        } else if (CaPpmIncident.INCIDENT_TYPE.equals(searchType)) {
            CaPpmIncidentQueryFilter filter = CaPpmIncidentQueryFilter.forScopeSearch(updatedSince);
            scopeSearch(filter, CaPpmGetIncidentsResponse.class, visitor);
        } else if (CaPpmAsset.ASSET_TYPE.equals(searchType)) {
            CaPpmAssetQueryFilter filter = CaPpmAssetQueryFilter.forScopeSearch(updatedSince);
            scopeSearch(filter, CaPpmGetAssetsResponse.class, visitor);
        } else if (CaPpmPortfolio.PORTFOLIO_TYPE.equals(searchType)) {
            CaPpmPortfolioQueryFilter filter = CaPpmPortfolioQueryFilter.forScopeSearch(updatedSince);
            scopeSearch(filter, CaPpmGetPortfoliosResponse.class, visitor);
        } else if (CaPpmResource.RESOURCE_TYPE.equals(searchType)) {
            CaPpmResourceQueryFilter filter = CaPpmResourceQueryFilter.forScopeSearch(updatedSince);
            scopeSearch(filter, CaPpmGetResourcesResponse.class, visitor);
        } else if (CaPpmRisk.RISK_TYPE.equals(searchType)) {
            CaPpmRiskQueryFilter filter = CaPpmRiskQueryFilter.forScopeSearch(updatedSince);
            scopeSearch(filter, CaPpmGetRisksResponse.class, visitor);
        } else if (CaPpmIssue.ISSUE_TYPE.equals(searchType)) {
            CaPpmIssueQueryFilter filter = CaPpmIssueQueryFilter.forScopeSearch(updatedSince);
            scopeSearch(filter, CaPpmGetIssuesResponse.class, visitor);
        } else if (CaPpmChangeRequest.CHANGE_REQUEST_TYPE.equals(searchType)) {
            CaPpmChangeRequestQueryFilter filter = CaPpmChangeRequestQueryFilter.forScopeSearch(updatedSince);
            scopeSearch(filter, CaPpmGetChangeRequestsResponse.class, visitor);
        } else if (new CaPpmIsSubObject().isSatisfied(searchDefinition)) {
            scopeSearch(CaPpmSubObjectQueryFilter.forSearch(searchType, updatedSince),
                    CaPpmGetSubObjectResponse.class, visitor);
        } else {
            // The error names the type by its label, not its id.
            throw new UnsupportedOperationException(MessageFormat.format(
                    "Scope search does not support {0} objects.", searchType.getLabel()));
        }
    }

    /**
     * The filter is taken as the common base type so that every branch can share this helper. The
     * bounds tie the response class to a search response of CaPpmObject results.
     */
    private <R extends CaPpmObject, T extends CaPpmSearchResponse<R>> void scopeSearch(CaPpmQueryFilter filter,
            Class<T> responseType, SearchArtifactOperation.SearchResultVisitor visitor) {
        CaPpmNsqlRequest<?> request = CaPpmNsqlRequest.withFilter(filter);
        pagedSearch(visitor, request, responseType);
    }

    @Nullable
    private Date getSinceDate(SearchDefinition searchDefinition) {
        // The schema is checked before the since helper is called, so a definition that lacks the
        // field, such as CaPpmScopeSearchFields, yields null instead of being read.
        if (searchDefinition.getSchema().hasField(CaPpmSearchFields.SEARCH_SINCE)) {
            return CaPpmListSearchSinceOptionsOperation.getSinceDate(searchDefinition);
        } else {
            return null;
        }
    }
}
