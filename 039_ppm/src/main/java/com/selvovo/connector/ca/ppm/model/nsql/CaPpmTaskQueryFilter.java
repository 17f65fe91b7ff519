package com.selvovo.connector.ca.ppm.model.nsql;

import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.NsqlQueryType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A filter which specifies search or lookup criteria used to select a set tasks.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class CaPpmTaskQueryFilter extends CaPpmQueryFilter {

	/**
	 * Construct a filter which can be used to fetch or synchronize tasks by internal id.
	 * 
	 * @param queryType
	 *            the type of query to perform.
	 */
	public static CaPpmTaskQueryFilter byInternalId(Long internalId, NsqlQueryType queryType) {
		// Only the internal task id is set, so every other criterion stays null and is left out of
		// the request. The caller's query type picks which task query runs.
		CaPpmTaskQueryFilter rc = new CaPpmTaskQueryFilter(queryType);
		rc.internalTaskId = internalId;
		return rc;
	}

	/**
	 * Construct a filter which can be used to perform a partial search or lookup by external task id.
	 * 
	 * @param externalTaskId
	 *            a partial or complete external task id.
	 */
	public static CaPpmTaskQueryFilter partialByExternalId(String externalTaskId) {
		// A search query matched on part or all of the external task id.
		CaPpmTaskQueryFilter rc = new CaPpmTaskQueryFilter(NsqlQueryType.SEARCH);
		rc.externalTaskId = externalTaskId;
		return rc;
	}

	/**
	 * Construct a filter which can be used to fetch or synchronize tasks for a project.
	 * 
	 * @param projectInternalId
	 *            the internal id of the project for which tasks will be retrieved.
	 */
	public static CaPpmTaskQueryFilter partialByProjectInternalId(Long projectInternalId) {
		CaPpmTaskQueryFilter rc = new CaPpmTaskQueryFilter(NsqlQueryType.SEARCH);
		// The project id element is text, so the id is written in decimal, e.g. 42L becomes "42".
		rc.internalProjectId = String.valueOf(projectInternalId);
		return rc;
	}

	/**
	 * The task query id is derived from the query type, so a filter always targets a task query.
	 */
	CaPpmTaskQueryFilter(NsqlQueryType queryType) {
		super(NsqlQueryId.forTasks(queryType));
	}

	/**
	 * With field access, each non-null field below is marshalled as an element of this name in the
	 * Query namespace. JAXB leaves null fields out, so unset criteria add no element.
	 */
	@XmlElement(name = "internalid", namespace = "http://www.niku.com/xog/Query")
	@Nullable
	private Long internalTaskId;

	@XmlElement(name = "prexternalid", namespace = "http://www.niku.com/xog/Query")
	@Nullable
	private String externalTaskId;

	@XmlElement(name = "prprojectid", namespace = "http://www.niku.com/xog/Query")
	@Nullable
	private String internalProjectId;

	/**
	 * This is a separate element from prprojectid, and the two can be set independently.
	 */
	@XmlElement(name = "prprojectid_in", namespace = "http://www.niku.com/xog/Query")
	@Nullable
	private String internalProjectIdSet;

	/**
	 * This is the outline level criterion; maxGanttOutlineLevel is the upper bound of its range.
	 */
	@XmlElement(name = "prwbslevel", namespace = "http://www.niku.com/xog/Query")
	@Nullable
	private String ganttOutlineLevel;

	// Maximum of outline level range
	@XmlElement(name = "prwbslevel_to", namespace = "http://www.niku.com/xog/Query")
	@Nullable
	private String maxGanttOutlineLevel;

	// Maximum of row number range
	@XmlElement(name = "prwbssequence_to", namespace = "http://www.niku.com/xog/Query")
	@Nullable
	private String maxGanttRowNumber;

	// Minimum of row number range
	@XmlElement(name = "prwbssequence_from", namespace = "http://www.niku.com/xog/Query")
	@Nullable
	private String minGanttRowNumber;

	public void setInternalProjectId(String internalProjectId) {
		this.internalProjectId = internalProjectId;
	}

	/**
	 * Despite the plural name, this stores one string as given in the prprojectid_in element.
	 */
	public void setInternalProjectIds(String internalProjectIds) {
		this.internalProjectIdSet = internalProjectIds;
	}

	public void setGanttOutlineLevel(String ganttOutlineLevel) {
		this.ganttOutlineLevel = ganttOutlineLevel;
	}

	public void setMaxGanttOutlineLevel(String maxGanttOutlineLevel) {
		this.maxGanttOutlineLevel = maxGanttOutlineLevel;
	}

	/**
	 * This is the upper bound of the row number range; minGanttRowNumber is the lower bound. Both
	 * are passed through as text.
	 */
	public void setMaxGanttRowNumber(String maxGanttRowNumber) {
		this.maxGanttRowNumber = maxGanttRowNumber;
	}

	public void setMinGanttRowNumber(String minGanttRowNumber) {
		this.minGanttRowNumber = minGanttRowNumber;
	}
}
