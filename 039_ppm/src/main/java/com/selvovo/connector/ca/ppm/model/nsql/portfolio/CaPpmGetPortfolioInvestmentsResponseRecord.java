/*
 * Holds one portfolio-investment row bound directly from named query elements, with the row's own
 * id serving as the object's internal id. The id getters may return null, while the name and type
 * getters throw NullPointerException if their element was missing.
 */
package com.selvovo.connector.ca.ppm.model.nsql.portfolio;

import com.google.common.base.Preconditions;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmObject;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmGetPortfolioInvestmentsResponseRecord implements CaPpmObject {

	/**
	 * This field is bound from portfolio_investment_id, so getInternalId returns that id rather
	 * than the portfolio id or the investment id.
	 */
	@XmlElement(name = "portfolio_investment_id", namespace = "http://www.niku.com/xog/Query")
	@Nullable
	private Long internalId;

	@XmlElement(name = "portfolio_internal_id", namespace = "http://www.niku.com/xog/Query")
	@Nullable
	private Long portfolioInternalId;

	@XmlElement(name = "portfolio_name", namespace = "http://www.niku.com/xog/Query")
	@Nullable
	private String portfolioName;

	@XmlElement(name = "investment_internal_id", namespace = "http://www.niku.com/xog/Query")
	@Nullable
	private Long investmentInternalId;

	@XmlElement(name = "investment_type", namespace = "http://www.niku.com/xog/Query")
	@Nullable
	private String investmentType;

	@Nullable
	public Long getInvestmentInternalId() {
		return investmentInternalId;
	}

	@Nullable
	public Long getPortfolioInternalId() {
		return portfolioInternalId;
	}

	public String getPortfolioName() {
		// checkNotNull throws NullPointerException when portfolio_name was absent from the
		// response.
		return Preconditions.checkNotNull(portfolioName);
	}

	public String getInvestmentType() {
		return Preconditions.checkNotNull(investmentType);
	}

	@Override
	@Nullable
	public Long getInternalId() {
		return internalId;
	}

}
