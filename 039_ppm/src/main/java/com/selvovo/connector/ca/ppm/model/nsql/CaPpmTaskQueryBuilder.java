/*
 * Fluent builder for a task query filter. The factory fixes the query type. Each method then
 * writes one criterion straight into a single filter instance. toFilter hands out that same
 * instance, not a copy, so builder calls made afterwards still change a filter that is already in
 * use.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.connector.ca.ppm.NsqlQueryType;
import com.selvovo.connector.ca.ppm.convert.values.CaPpmDateTimeValueConverter;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.CaPpmProject;

import java.util.Collection;
import java.util.Date;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmTaskQueryBuilder {
	private final CaPpmTaskQueryFilter filter;

	public static CaPpmTaskQueryBuilder forRetrieve() {
		return new CaPpmTaskQueryBuilder(NsqlQueryType.RETRIEVE);
	}
	
	public static CaPpmTaskQueryBuilder forSearch() {
		return new CaPpmTaskQueryBuilder(NsqlQueryType.SEARCH);
	}

	private CaPpmTaskQueryBuilder(NsqlQueryType queryType) {
		this.filter = new CaPpmTaskQueryFilter(queryType);
	}

	public CaPpmTaskQueryFilter toFilter() {
		return this.filter;
	}

	/**
	 * A null date is ignored, so any bound set earlier stays in place.
	 */
	public CaPpmTaskQueryBuilder updatedSince(@Nullable Date date) {
		if (date != null) {
			String xmlDate = CaPpmDateTimeValueConverter.dateToXogString(CaPpmArtifactFields.lastUpdatedDate().create(), date);
			filter.setLastUpdatedAfter(xmlDate);
		}
		return this;
	}

	/**
	 * Turns the container link into the project's internal id and goes through projects, with a
	 * one-element list.
	 */
	public CaPpmTaskQueryBuilder project(ContainerLink project) {
		return projects(ImmutableList.of(CaPpmProject.getProjectInternalIdChecked(project)));
	}

	/**
	 * Throws IllegalArgumentException for an empty collection. One id, e.g. [42], sets the
	 * single-project criterion to "42". Several ids, e.g. [1, 2, 3], set the multi-project
	 * criterion to "1,2,3", in the collection's iteration order.
	 */
	public CaPpmTaskQueryBuilder projects(Collection<Long> projects) {
		Preconditions.checkArgument(!projects.isEmpty(), "projects must be non-empty.");
		if (projects.size() == 1) {
			filter.setInternalProjectId(projects.iterator().next().toString());
		} else {
			filter.setInternalProjectIds(Joiner.on(",").join(projects));
		}
		return this;
	}
	
	/**
	 * The Gantt bounds are passed through as strings, without any parsing or checks.
	 */
	public CaPpmTaskQueryBuilder ganttOutlineLevel(String ganttOutlineLevel) {
		filter.setGanttOutlineLevel(ganttOutlineLevel);
		return this;
	}
	
	public CaPpmTaskQueryBuilder maxGanttOutlineLevel(String maxGanttOutlineLevel) {
		filter.setMaxGanttOutlineLevel(maxGanttOutlineLevel);
		return this;
	}
	
	public CaPpmTaskQueryBuilder maxGanttRowNumber(String maxGanttRowNumber) {
		filter.setMaxGanttRowNumber(maxGanttRowNumber);
		return this;
	}
	
	public CaPpmTaskQueryBuilder minGanttRowNumber(String minGanttRowNumber) {
		filter.setMinGanttRowNumber(minGanttRowNumber);
		return this;
	}
}
