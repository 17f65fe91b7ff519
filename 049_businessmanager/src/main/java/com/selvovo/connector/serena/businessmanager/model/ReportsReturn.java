/*
 * Report list from the service response.
 */
package com.selvovo.connector.serena.businessmanager.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class ReportsReturn {

	@XmlElement(name = "report", namespace = "urn:sbmappservices72")
	@Nullable
	private List<Report> reports;

	/**
	 * Falls back to an empty immutable list when no report elements were returned.
	 */
	public List<Report> getReports() {
		return MoreObjects.firstNonNull(reports, ImmutableList.<Report> of());
	}

}
