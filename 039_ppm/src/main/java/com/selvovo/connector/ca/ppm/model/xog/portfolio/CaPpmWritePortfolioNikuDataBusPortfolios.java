package com.selvovo.connector.ca.ppm.model.xog.portfolio;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * This class has a lateinit field but makes no effort to check for
 * initialization.
 */
@SuppressWarnings("null")
class CaPpmWritePortfolioNikuDataBusPortfolios {

	/**
	 * The portfolio is stored as given. It is written as the single pfmPortfolio child.
	 */
	CaPpmWritePortfolioNikuDataBusPortfolios(CaPpmWritePortfolioNikuDataBusPortfolio portfolio) {
		this.portfolio = portfolio;
	}

	@XmlElement(name = "pfmPortfolio")
	@Nullable
	private CaPpmWritePortfolioNikuDataBusPortfolio portfolio;

	/**
	 * Leaves portfolio null until JAXB fills it.
	 */
	@SuppressWarnings("unused")
	private CaPpmWritePortfolioNikuDataBusPortfolios() {
		// Just for JAXB
	}
}
