/*
 * Table and solution identifiers describing where a report's results come from. Either getter
 * returns null when its element is absent.
 */
package com.selvovo.connector.serena.businessmanager.model;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class ReportInfo {

	@XmlElement(name = "table", namespace = "urn:sbmappservices72")
	@Nullable
	private SbmTableIdentifier tableIdentifier;

	@XmlElement(name = "solution", namespace = "urn:sbmappservices72")
	@Nullable
	private SolutionIdentifier solutionIdentifier;

	@Nullable
	public SbmTableIdentifier getTableIdentifier() {
		return tableIdentifier;
	}
	
	@Nullable
	public SolutionIdentifier getSolutionIdentifier() {
		return solutionIdentifier;
	}

}
