/*
 * Request filter limiting reports to one solution, marshalled under the default element name
 * "solution".
 */
package com.selvovo.connector.serena.businessmanager.model;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class ReportsFilter {

	@XmlElement(namespace = "urn:sbmappservices72")
	@Nullable
	private SolutionIdentifier solution;

	public ReportsFilter(SolutionIdentifier solution) {
		super();
		this.solution = solution;
	}

	public ReportsFilter() {
		super();
	}

}
