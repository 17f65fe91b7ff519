/*
 * Result of running a report: the rows found plus optional table and solution info.
 */
package com.selvovo.connector.serena.businessmanager.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class ReportData {

	@XmlElement(name = "result", namespace = "urn:sbmappservices72")
	@Nullable
	private List<ReportResult> reportResults;

	@XmlElement(name = "reportInfo", namespace = "urn:sbmappservices72")
	@Nullable
	private ReportInfo reportInfo;

	/**
	 * Returns the "result" rows, or an empty immutable list when none were present.
	 */
	public List<ReportResult> getItems() {
		return MoreObjects.firstNonNull(reportResults, ImmutableList.<ReportResult> of());
	}

	@Nullable
	public ReportInfo getReportInfo() {
		return reportInfo;
	}

}
