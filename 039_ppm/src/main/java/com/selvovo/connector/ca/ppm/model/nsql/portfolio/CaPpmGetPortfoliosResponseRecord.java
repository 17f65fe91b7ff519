/*
 * Reads the portfolio id from a generic object record through the checked lookup keyed by the
 * portfolio schema's id field.
 */
package com.selvovo.connector.ca.ppm.model.nsql.portfolio;

import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.schema.CaPpmPortfolio;

public class CaPpmGetPortfoliosResponseRecord extends CaPpmGenericObjectRecord {

	public String getPortfolioId() {
		return getFieldValueChecked(CaPpmPortfolio.portfolioId());
	}

}
