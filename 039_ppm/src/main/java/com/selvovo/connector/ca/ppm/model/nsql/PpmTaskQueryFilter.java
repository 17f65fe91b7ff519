/*
 * Holds the task query's filter values. With field access, JAXB maps each private field to an
 * element, and null fields are left out of the request. Each setter simply stores its value. The
 * constructor is package-private and is reached through PpmTaskQueryBuilder, which picks the query
 * type.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.NsqlQueryType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class PpmTaskQueryFilter extends PpmQueryFilter {

	@XmlElement(name = "internalid", namespace = "http://www.niku.com/xog/Query")
	private Long internalTaskId;

	@XmlElement(name = "prexternalid", namespace = "http://www.niku.com/xog/Query")
	private String externalTaskId;

	/**
	 * Filled by the builder when a single project is given.
	 */
	@XmlElement(name = "prprojectid", namespace = "http://www.niku.com/xog/Query")
	private String internalProjectId;

	/**
	 * Holds a comma-joined list of distinct project ids and is filled by the builder when there is
	 * more than one project.
	 */
	@XmlElement(name = "prprojectid_in", namespace = "http://www.niku.com/xog/Query")
	private String internalProjectIdSet;

	/**
	 * Stores the already-converted date string from the builder's updatedSince, not a Date.
	 */
	@XmlElement(name = "last_updated_date_from", namespace = "http://www.niku.com/xog/Query")
	private String lastUpdatedAfter;

	/**
	 * This field and the three below it are plain strings that are passed on without any numeric
	 * check.
	 */
	@XmlElement(name = "prwbslevel", namespace = "http://www.niku.com/xog/Query")
	private String ganttOutlineLevel;

	/**
	 * The _to suffix pairs this field with ganttOutlineLevel as an upper bound.
	 */
	@XmlElement(name = "prwbslevel_to", namespace = "http://www.niku.com/xog/Query")
	private String maxGanttOutlineLevel;

	@XmlElement(name = "prwbssequence_to", namespace = "http://www.niku.com/xog/Query")
	private String maxGanttRowNumber;

	/**
	 * Lower bound that pairs with maxGanttRowNumber; the two elements differ only in the _from and
	 * _to suffixes.
	 */
	@XmlElement(name = "prwbssequence_from", namespace = "http://www.niku.com/xog/Query")
	private String minGanttRowNumber;

	PpmTaskQueryFilter(NsqlQueryType queryType) {
		super(NsqlQueryId.forTasks(queryType));
	}

	public void setInternalTaskId(Long internalTaskId) {
		this.internalTaskId = internalTaskId;
	}

	public void setExternalTaskId(String externalTaskId) {
		this.externalTaskId = externalTaskId;
	}

	public void setInternalProjectId(String internalProjectId) {
		this.internalProjectId = internalProjectId;
	}

	public void setInternalProjectIds(String internalProjectIdSet) {
		this.internalProjectIdSet = internalProjectIdSet;
	}

	public void setLastUpdatedAfter(String date) {
		this.lastUpdatedAfter = date;
	}

	public void setGanttOutlineLevel(String ganttOutlineLevel) {
		this.ganttOutlineLevel = ganttOutlineLevel;
	}

	public void setMaxGanttOutlineLevel(String maxGanttOutlineLevel) {
		this.maxGanttOutlineLevel = maxGanttOutlineLevel;
	}

	public void setMaxGanttRowNumber(String maxGanttRowNumber) {
		this.maxGanttRowNumber = maxGanttRowNumber;
	}

	public void setMinGanttRowNumber(String minGanttRowNumber) {
		this.minGanttRowNumber = minGanttRowNumber;
	}

}
