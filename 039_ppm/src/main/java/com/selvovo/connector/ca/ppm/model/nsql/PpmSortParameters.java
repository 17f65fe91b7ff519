/*
 * Builds the Sort element of a request as a list of sort columns. The no-arg constructor sorts by
 * the task schema's last-updated-date field, newest first. The other constructor takes any field
 * id and direction. Either constructor adds exactly one column.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import com.google.common.collect.Lists;
import com.selvovo.connector.ca.ppm.schema.PpmTask;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Sort", namespace = "http://www.niku.com/xog/Query")
public class PpmSortParameters {

	public enum SortDirection {
		/**
		 * Higher values first like the idea of "latest-values-first" for some
		 * timestamps, ids or versions.
		 */
		DESCENDING,
		/**
		 * Lower values first.
		 */
		ASCENDING;

		public String toNSQL() {
			// Any value other than ASCENDING, which here means DESCENDING, maps to desc.
			return this == ASCENDING ? "asc" : "desc";
		}

	}

	/**
	 * Computed once, when the class loads, from the identity of the task schema's
	 * last-updated-date field.
	 */
	private static final String LAST_UPDATE_DATE_ID = PpmTask.lastUpdatedDate().create().getIdentity();
	/**
	 * One shared instance is added to every default list. PpmSortColumn has no setters, so sharing
	 * it cannot let one request change another.
	 */
	private static final PpmSortColumn DEFAULT_SORT_COLUMN = new PpmSortColumn(LAST_UPDATE_DATE_ID,
			SortDirection.DESCENDING.toNSQL());

	@XmlElement(name = "Column", namespace = "http://www.niku.com/xog/Query")
	private final List<PpmSortColumn> sortColumns = Lists.newArrayList();

	/**
	 * Returns PpmSortParameters with the default rules
	 */
	public PpmSortParameters() {
		sortColumns.add(DEFAULT_SORT_COLUMN);
	}

	public PpmSortParameters(String fieldId, SortDirection direction) {
		// A null direction throws a NullPointerException here.
		sortColumns.add(new PpmSortColumn(fieldId, direction.toNSQL()));
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PpmSortParameters [").append(sortColumns).append("]");
		return builder.toString();
	}

}
