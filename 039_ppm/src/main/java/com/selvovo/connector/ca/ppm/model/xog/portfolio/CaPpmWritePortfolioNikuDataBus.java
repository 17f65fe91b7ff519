package com.selvovo.connector.ca.ppm.model.xog.portfolio;

import com.selvovo.connector.ca.ppm.model.xog.CaPpmNikuDataBus;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmNikuDataBusHeader;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * This class has several lateinit fields but makes no effort to check for
 * initialization.
 */
@SuppressWarnings("null")
public class CaPpmWritePortfolioNikuDataBus extends CaPpmNikuDataBus {

	/**
	 * Uses a default header rather than a read content pack header. Exactly one portfolio is
	 * wrapped.
	 */
	CaPpmWritePortfolioNikuDataBus(CaPpmWritePortfolioNikuDataBusPortfolio portfolio) {
		header = new CaPpmNikuDataBusHeader();
		portfolios = new CaPpmWritePortfolioNikuDataBusPortfolios(portfolio);
	}

	@XmlElement(name = "pfmPortfolios")
	@Nullable
	private CaPpmWritePortfolioNikuDataBusPortfolios portfolios;

	/**
	 * Leaves header and portfolios null until JAXB fills them.
	 */
	@SuppressWarnings("unused")
	private CaPpmWritePortfolioNikuDataBus() {
		// Just for JAXB
	}
}
