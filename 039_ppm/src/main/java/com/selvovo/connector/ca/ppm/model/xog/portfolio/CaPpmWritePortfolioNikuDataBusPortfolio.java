/*
 * Binds one pfmPortfolio element for a write. Stock fields become attributes of the element
 * through the any-attribute map, while stakeholders, managers and custom information become child
 * elements.
 */
package com.selvovo.connector.ca.ppm.model.xog.portfolio;

import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteCustomInfoColumnValue;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteCustomInformation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.namespace.QName;

import org.eclipse.jdt.annotation.Nullable;

/**
 * This class has several lateinit fields but makes no effort to check for
 * initialization.
 */
@SuppressWarnings("null")
public class CaPpmWritePortfolioNikuDataBusPortfolio {

	public CaPpmWritePortfolioNikuDataBusPortfolio(Map<QName, String> stockFieldAttributes, List<String> stakeholders,
			List<String> managers, List<CaPpmWriteCustomInfoColumnValue> customColumns) {
		// Copies the map so that later changes to the caller's map do not alter the attributes
		// written.
		this.stockFieldAttributes = new HashMap<QName, String>(stockFieldAttributes);
		this.stakeholders = new CaPpmWritePortfolioUsers(stakeholders);
		this.managers = new CaPpmWritePortfolioUsers(managers);
		this.customInformation = new CaPpmWriteCustomInformation(customColumns);
	}

	@XmlAnyAttribute
	@Nullable
	private Map<QName, String> stockFieldAttributes;

	@XmlElement(name = "Stakeholders")
	@Nullable
	private CaPpmWritePortfolioUsers stakeholders;

	/**
	 * Managers are written under the Owners element name.
	 */
	@XmlElement(name = "Owners")
	@Nullable
	private CaPpmWritePortfolioUsers managers;

	@XmlElement(name = "CustomInformation")
	@Nullable
	private CaPpmWriteCustomInformation customInformation;

	/**
	 * Leaves all fields null; only JAXB should use it.
	 */
	@SuppressWarnings("unused")
	private CaPpmWritePortfolioNikuDataBusPortfolio() {
		// Just for JAXB
	}
}
