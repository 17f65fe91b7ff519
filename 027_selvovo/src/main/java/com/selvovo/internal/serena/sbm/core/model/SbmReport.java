/*
 * Wraps report information from the SOAP service and exposes its name and the ids of the report,
 * its solution and its project. Numeric ids are turned into strings by toString.
 */
package com.selvovo.internal.serena.sbm.core.model;

import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.ProjectIdentifier;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.ReportIdentifier;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.ReportInfo;

import java.io.Serializable;

public class SbmReport implements Serializable {

	private static final long serialVersionUID = 5052845092284384094L;
	private final ReportInfo info;

	public SbmReport(ReportInfo info) {
		this.info = info;
	}

	public String getReportName() {
		return getIdentifier().getDisplayName().getValue();
	}

	public String getReportId() {
		return getIdentifier().getId().toString();
	}

	public String getSolutionId() {
		// Only the solution is checked for absence, so a report without one yields null rather
		// than an exception.
		if (info.getSolution() == null) {
			return null;
		}
		return info.getSolution().getValue().getId().toString();
	}

	public ReportIdentifier getIdentifier() {
		return info.getReport().getValue();
	}

	public String getProjectId() {
		return getProjectIdentifier().getId().toString();
	}

	private ProjectIdentifier getProjectIdentifier() {
		return info.getProject().getValue();
	}
}
