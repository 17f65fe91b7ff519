/*
 * Sort clause of a query request. Each constructor adds one column, either the shared default or a
 * caller-chosen field and direction.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(namespace = CaPpmNsqlNamespaces.QUERY_NAMESPACE, name = "Sort")
public class CaPpmSortParameters {

	public enum SortDirection {
		DESCENDING, ASCENDING;

		public String toNSQL() {
			// Any value other than ASCENDING maps to "desc".
			return this == ASCENDING ? "asc" : "desc";
		}

	};

	/**
	 * Worked out once at class load from the last-updated-date field definition.
	 */
	private static final String LAST_UPDATE_DATE_ID = CaPpmArtifactFields.lastUpdatedDate().create().getIdentity();

	/**
	 * One column instance is shared by every default-constructed sort.
	 */
	private static final CaPpmSortColumn DEFAULT_SORT_COLUMN = new CaPpmSortColumn(LAST_UPDATE_DATE_ID, SortDirection.DESCENDING.toNSQL());

	@XmlElement(namespace = CaPpmNsqlNamespaces.QUERY_NAMESPACE, name = "Column")
	private final List<CaPpmSortColumn> sortColumns = new ArrayList<CaPpmSortColumn>();

	/**
	 * The default sort is by last-updated date, newest first.
	 */
	public CaPpmSortParameters() {
		sortColumns.add(DEFAULT_SORT_COLUMN);
	}

	public CaPpmSortParameters(String fieldId, SortDirection direction) {
		sortColumns.add(new CaPpmSortColumn(fieldId, direction.toNSQL()));
	}

	@Override
	public String toString() {
		return "PpmSortParameters [" + sortColumns + "]";
	}
}
