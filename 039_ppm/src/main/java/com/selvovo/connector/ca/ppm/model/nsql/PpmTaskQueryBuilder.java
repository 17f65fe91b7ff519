/*
 * Fluent builder around a single PpmTaskQueryFilter, created for the RETRIEVE or SEARCH query
 * type. Each setter writes into that filter and returns the builder, and calling the same setter
 * twice keeps only the last value. toFilter hands out the filter instance itself, so any later
 * builder call still changes a filter that is already in use.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.NsqlQueryType;
import com.selvovo.connector.ca.ppm.convert.values.PpmDateTimeValueConverter;
import com.selvovo.connector.ca.ppm.schema.PpmTask;

import java.util.Collection;
import java.util.Date;
import java.util.Set;

public class PpmTaskQueryBuilder {
	private final PpmTaskQueryFilter filter;

	public static PpmTaskQueryBuilder forRetrieve() {
		return new PpmTaskQueryBuilder(NsqlQueryType.RETRIEVE);
	}

	public static PpmTaskQueryBuilder forSearch() {
		return new PpmTaskQueryBuilder(NsqlQueryType.SEARCH);
	}

	private PpmTaskQueryBuilder(NsqlQueryType queryType) {
		this.filter = new PpmTaskQueryFilter(queryType);
	}

	public PpmTaskQueryFilter toFilter() {
		return filter;
	}

	public PpmTaskQueryBuilder internalTaskId(Long internalId) {
		filter.setInternalTaskId(internalId);
		return this;
	}

	public PpmTaskQueryBuilder externalTaskId(String externalId) {
		filter.setExternalTaskId(externalId);
		return this;
	}

	public PpmTaskQueryBuilder updatedSince(Date date) {
		// Turns the date into the string form used for the last-updated-date field before storing
		// it.
		String xmlDate = PpmDateTimeValueConverter.dateToXogString(PpmTask.lastUpdatedDate().create(), date);
		filter.setLastUpdatedAfter(xmlDate);
		return this;
	}

	public PpmTaskQueryBuilder project(ValueWithLabel project) {
		return projects(ImmutableList.of(project));
	}

	public PpmTaskQueryBuilder projects(Collection<ValueWithLabel> projects) {
		// An empty collection throws IllegalArgumentException, and a null collection throws
		// NullPointerException.
		Preconditions.checkArgument(!projects.isEmpty(), "projects must be non-empty.");
		// One project sets the single-id field, and several projects set the comma-joined set
		// field. Neither branch clears the other field, so calling this twice with different sizes
		// leaves both fields set.
		if (projects.size() == 1) {
			String projectId = projects.iterator().next().getId();
			filter.setInternalProjectId(projectId);
		} else {
			// Duplicate ids collapse in the HashSet, and the join order is unspecified. For
			// example, ids 7, 3, 7 become two entries, such as "3,7" or "7,3".
			Set<String> internalIds = Sets.newHashSetWithExpectedSize(projects.size());
			for (ValueWithLabel project : projects) {
				internalIds.add(project.getId());
			}
			filter.setInternalProjectIds(Joiner.on(",").join(internalIds));
		}
		return this;
	}

	public PpmTaskQueryBuilder ganttOutlineLevel(String ganttOutlineLevel) {
		filter.setGanttOutlineLevel(ganttOutlineLevel);
		return this;
	}

	public PpmTaskQueryBuilder maxGanttOutlineLevel(String maxGanttOutlineLevel) {
		filter.setMaxGanttOutlineLevel(maxGanttOutlineLevel);
		return this;
	}

	public PpmTaskQueryBuilder maxGanttRowNumber(String maxGanttRowNumber) {
		filter.setMaxGanttRowNumber(maxGanttRowNumber);
		return this;
	}

	public PpmTaskQueryBuilder minGanttRowNumber(String minGanttRowNumber) {
		filter.setMinGanttRowNumber(minGanttRowNumber);
		return this;
	}
}
