/*
 * One time sheet entry from a read response, with its assignment, task, project, charge code and
 * incident identifiers plus its daily actuals. Every attribute is optional, so every identifier
 * getter can return null. The project, charge code and external task getters are package-private
 * and can only be reached within this package.
 */
package com.selvovo.connector.ca.ppm.model.xog.timeworked;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

import org.eclipse.jdt.annotation.Nullable;

@XmlAccessorType(XmlAccessType.FIELD)
public class TimeSheetEntryForRead {
	/**
	 * Numeric ids are unmarshalled as Long, while the other identifiers stay strings.
	 */
	@XmlAttribute(name = "assignmentID")
	private @Nullable Long assignmentId;

	@XmlAttribute(name = "internalTaskID")
	private @Nullable Long internalTaskId;

	@XmlAttribute(name = "projectID")
	private @Nullable String projectId;

	@XmlAttribute(name = "chargeCodeID")
	private @Nullable String chargeCodeId;

	/**
	 * The taskID attribute maps to externalTaskId, which is distinct from the internalTaskID
	 * attribute mapped to internalTaskId.
	 */
	@XmlAttribute(name = "taskID")
	private @Nullable String externalTaskId;

	/**
	 * The incidentCode and incidentInvestmentCode attributes are exposed as the external incident
	 * and investment ids.
	 */
	@XmlAttribute(name = "incidentCode")
	private @Nullable String externalIncidentId;

	@XmlAttribute(name = "incidentInvestmentCode")
	private @Nullable String externalIncidentInvestmentId;

	/**
	 * Actuals nest under a DailyActuals wrapper in the XOG Object namespace, and the list stays
	 * null unless both element names and the namespace match.
	 */
	@XmlElementWrapper(name = "DailyActuals", namespace = "http://www.niku.com/xog/Object")
	@XmlElement(name = "Actual", namespace = "http://www.niku.com/xog/Object")
	private @Nullable List<Actual> actuals;

	public @Nullable Long getAssignmentId() {
		return assignmentId;
	}

	public @Nullable Long getInternalTaskId() {
		return internalTaskId;
	}

	/**
	 * An absent DailyActuals element yields an empty immutable list instead of null.
	 */
	public List<Actual> getActuals() {
		return MoreObjects.firstNonNull(actuals, ImmutableList.<Actual> of());
	}

	public @Nullable String getExternalIncidentId() {
		return externalIncidentId;
	}

	public @Nullable String getExternalIncidentInvestmentId() {
		return externalIncidentInvestmentId;
	}

	@Nullable
	String getProjectId() {
		return projectId;
	}

	@Nullable
	String getChargeCodeId() {
		return chargeCodeId;
	}

	@Nullable
	String getExternalTaskId() {
		return externalTaskId;
	}

}
