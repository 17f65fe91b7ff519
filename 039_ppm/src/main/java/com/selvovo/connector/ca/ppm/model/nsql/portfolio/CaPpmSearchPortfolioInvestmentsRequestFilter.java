/*
 * Builds the filter for the portfolio investments NSQL query, whose query id is fixed in the
 * constructor. Callers set any mix of portfolio id, investment id and investment type before the
 * filter is marshalled.
 */
package com.selvovo.connector.ca.ppm.model.nsql.portfolio;

import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmQueryFilter;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmSearchPortfolioInvestmentsRequestFilter extends CaPpmQueryFilter {

	/**
	 * JAXB leaves null fields out of the marshalled XML, so each setter narrows the query only
	 * when it is called.
	 */
	@XmlElement(name = "portfolio_internal_id", namespace = "http://www.niku.com/xog/Query")
	private @Nullable Long portfolioInternalId;

	@XmlElement(name = "investment_internal_id", namespace = "http://www.niku.com/xog/Query")
	private @Nullable Long investmentInternalId;

	@XmlElement(name = "investment_type", namespace = "http://www.niku.com/xog/Query")
	private @Nullable String investmentType;

	public CaPpmSearchPortfolioInvestmentsRequestFilter() {
		super(NsqlQueryId.forPortfolioInvestments());
	}

	public void setPortfolioInternalId(final Long identifier) {
		portfolioInternalId = identifier;
	}

	public void setInvestmentInternalId(final Long identifier) {
		investmentInternalId = identifier;
	}

	public void setInvestmentType(final String invType) {
		investmentType = invType;
	}

}
