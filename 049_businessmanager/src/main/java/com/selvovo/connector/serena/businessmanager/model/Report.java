/*
 * Report entry read with field access, wrapping a single report identifier.
 */
package com.selvovo.connector.serena.businessmanager.model;

import com.google.common.base.Preconditions;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlAccessorType(XmlAccessType.FIELD)
public class Report {

	@XmlElement(name = "report", namespace = "urn:sbmappservices72")
	@Nullable
	private ReportIdentifier reportIdentifier;

	/**
	 * Throws NullPointerException when the "report" element is missing.
	 */
	public ReportIdentifier getReportIdentifier() {
		return Preconditions.checkNotNull(reportIdentifier);
	}

}
