/*
 * Builds the filter element for portfolio NSQL queries. Factories choose the query type, which the
 * private constructor turns into a portfolio query id. Each factory sets at most one criterion and
 * leaves the rest null, so JAXB omits them. Only byInternalId lets the caller pick the type; the
 * other factories always search.
 */
package com.selvovo.connector.ca.ppm.model.nsql.portfolio;

import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.NsqlQueryType;
import com.selvovo.connector.ca.ppm.convert.values.CaPpmDateTimeValueConverter;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmQueryFilter;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlAccessorType(XmlAccessType.FIELD)
public class CaPpmPortfolioQueryFilter extends CaPpmQueryFilter {

	@XmlElement(name = "internalid", namespace = "http://www.niku.com/xog/Query")
	@Nullable
	private Long internalId;

	@XmlElement(name = "portfolio_id", namespace = "http://www.niku.com/xog/Query")
	@Nullable
	private String portfolioId;


	public static CaPpmPortfolioQueryFilter partialByPortfolioId(String portfolioId) {
		final CaPpmPortfolioQueryFilter queryFilter = new CaPpmPortfolioQueryFilter(NsqlQueryType.SEARCH);
		queryFilter.portfolioId = portfolioId;
		return queryFilter;
	}

	public static CaPpmPortfolioQueryFilter byInternalId(Long internalId, NsqlQueryType queryType) {
		final CaPpmPortfolioQueryFilter queryFilter = new CaPpmPortfolioQueryFilter(queryType);
		queryFilter.internalId = internalId;
		return queryFilter;
	}

	/**
	 * A null date gives the same filter as forListPortfolios. A non-null date is formatted with
	 * the converter for the last-updated field before the base filter stores it.
	 */
	public static CaPpmPortfolioQueryFilter forScopeSearch(@Nullable Date updatedSince) {
		final CaPpmPortfolioQueryFilter queryFilter = new CaPpmPortfolioQueryFilter(NsqlQueryType.SEARCH);
		if (updatedSince != null) {
			queryFilter.setLastUpdatedAfter(
					CaPpmDateTimeValueConverter.dateToXogString(CaPpmArtifactFields.lastUpdatedDate().create(),
							updatedSince));
		}
		return queryFilter;
	}

	/**
	 * Sets no criteria at all, so every field stays null and no filter value is written.
	 */
	public static CaPpmPortfolioQueryFilter forListPortfolios() {
		return new CaPpmPortfolioQueryFilter(NsqlQueryType.SEARCH);
	}

	private CaPpmPortfolioQueryFilter(NsqlQueryType queryType) {
		super(NsqlQueryId.forPortfolios(queryType));
	}

}
