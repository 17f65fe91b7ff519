/*
 * Base filter carried inside a query request. It holds the query id that selects the server query,
 * plus an optional lower bound on the last-updated date. Subclasses add their own criteria
 * elements. CaPpmNsqlRequest reads the query id when it is built and sends it as its Code element.
 * Instances created through the JAXB constructor have no query id.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import com.google.common.base.Preconditions;
import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.model.nsql.asset.CaPpmAssetQueryFilter;
import com.selvovo.connector.ca.ppm.model.nsql.change.CaPpmChangeRequestQueryFilter;
import com.selvovo.connector.ca.ppm.model.nsql.incident.CaPpmIncidentQueryFilter;
import com.selvovo.connector.ca.ppm.model.nsql.issue.CaPpmIssueQueryFilter;
import com.selvovo.connector.ca.ppm.model.nsql.portfolio.CaPpmPortfolioQueryFilter;
import com.selvovo.connector.ca.ppm.model.nsql.portfolio.CaPpmSearchPortfolioInvestmentsRequestFilter;
import com.selvovo.connector.ca.ppm.model.nsql.portfolio.CaPpmSearchPortfolioUsersRequestFilter;
import com.selvovo.connector.ca.ppm.model.nsql.resource.CaPpmResourceQueryFilter;
import com.selvovo.connector.ca.ppm.model.nsql.risk.CaPpmRiskQueryFilter;
import com.selvovo.connector.ca.ppm.model.nsql.riskissue.CaPpmRiskIssueTaskLinksQueryFilter;
import com.selvovo.connector.ca.ppm.model.nsql.subobject.CaPpmSubObjectQueryFilter;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(namespace = CaPpmNsqlNamespaces.QUERY_NAMESPACE, name = "Filter")
@XmlSeeAlso({
		CaPpmProjectQueryFilter.class,
		CaPpmTaskQueryFilter.class,
		CaPpmGetPersonFilter.class,
		CaPpmSearchAssignmentsRequestFilter.class,
		CaPpmSearchPortfolioUsersRequestFilter.class,
		CaPpmSearchPortfolioInvestmentsRequestFilter.class,
		CaPpmIncidentQueryFilter.class,
		CaPpmPortfolioQueryFilter.class,
		CaPpmSubObjectQueryFilter.class,
		CaPpmMultiSelectQueryFilter.class,
		CaPpmAssetQueryFilter.class,
		CaPpmInvestmentLookupFilter.class,
		CaPpmEffortsFilter.class,
		CaPpmResourceQueryFilter.class,
		CaPpmRiskQueryFilter.class,
		CaPpmIssueQueryFilter.class,
		CaPpmChangeRequestQueryFilter.class,
		CaPpmRiskIssueTaskLinksQueryFilter.class})
public class CaPpmQueryFilter {

	// Not annotated; it reaches the request only through the request's own Code field.
	@Nullable
	private final NsqlQueryId queryCode;

	@XmlElement(namespace = CaPpmNsqlNamespaces.QUERY_NAMESPACE, name = "last_updated_date_from")
	@Nullable
	private String lastUpdatedAfter;

	public CaPpmQueryFilter(NsqlQueryId queryCode) {
		super();
		this.queryCode = queryCode;
	}

	public NsqlQueryId getQueryCode() {
		return Preconditions.checkNotNull(queryCode);
	}

	// Takes an already formatted date string. The project filter and task builder produce it with
	// CaPpmDateTimeValueConverter.
	public void setLastUpdatedAfter(String date) {
		this.lastUpdatedAfter = date;
	}

	/** for jaxb */
	@SuppressWarnings("unused")
	private CaPpmQueryFilter() {
		this.queryCode = null;
	}
}
