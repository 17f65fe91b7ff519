package com.selvovo.connector.ca.ppm.model.xog.portfolio;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * This class has a lateinit field but makes no effort to check for
 * initialization.
 */
@SuppressWarnings("null")
@XmlRootElement(name = "WritePfm_portfolio", namespace = "http://www.niku.com/xog/Object")
public class CaPpmWritePortfolioRequest extends SoapBody {

	/**
	 * The data bus is stored as given and written under the WritePfm_portfolio root.
	 */
	public CaPpmWritePortfolioRequest(CaPpmWritePortfolioNikuDataBus nikuDataBus) {
		this.nikuDataBus = nikuDataBus;
	}

	@XmlElement(name = "NikuDataBus")
	@Nullable
	private CaPpmWritePortfolioNikuDataBus nikuDataBus;

	/**
	 * Leaves nikuDataBus null until JAXB fills it.
	 */
	@SuppressWarnings("unused")
	private CaPpmWritePortfolioRequest() {
		// Just for JAXB
	}
}
