/*
 * Filter for the portfolio users NSQL query, with the query id fixed by the constructor and one
 * optional portfolio id criterion.
 */
package com.selvovo.connector.ca.ppm.model.nsql.portfolio;

import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmQueryFilter;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmSearchPortfolioUsersRequestFilter extends CaPpmQueryFilter {

	/**
	 * Stays null, and so absent from the XML, until the setter is called.
	 */
	@XmlElement(name = "portfolio_internal_id", namespace = "http://www.niku.com/xog/Query")
	private @Nullable Long portfolioInternalId;

	public CaPpmSearchPortfolioUsersRequestFilter() {
		super(NsqlQueryId.forPortfolioUsers());
	}

	public void setPortfolioInternalId(final Long identifier) {
		portfolioInternalId = identifier;
	}

}
