package com.selvovo.connector.ca.ppm.model.xog.portfolio;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

/**
 * A list of portfolio users (stakeholders or portfolio managers)
 */
public class CaPpmWritePortfolioUsers {

	/**
	 * Each user is written as its own Value element.
	 */
	@XmlElement(name = "Value")
	private final List<String> portfolioUsers;

	/**
	 * Keeps the caller's list itself, not a copy.
	 */
	public CaPpmWritePortfolioUsers(List<String> portfolioUsers) {
		this.portfolioUsers = portfolioUsers;
	}

}
