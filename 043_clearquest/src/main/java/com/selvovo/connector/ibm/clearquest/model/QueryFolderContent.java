/*
 * Holds the content of one query-folder feed entry, which may carry a query element or a
 * queryFolder element.
 */
package com.selvovo.connector.ibm.clearquest.model;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

class QueryFolderContent {

	@XmlElement(name = "queryFolder", namespace = "http://www.ibm.com/xmlns/prod/rational/clearquest/1.0/")
	@Nullable
	private QueryFolder queryFolder;

	@XmlElement(name = "query", namespace = "http://www.ibm.com/xmlns/prod/rational/clearquest/1.0/")
	@Nullable
	private Query query;

	/**
	 * Prefers the query when both are set, then the folder, which is itself a Query, and otherwise
	 * returns null.
	 */
	@Nullable
	Query getQuery() {
		if (query != null) {
			return query;
		}

		if (queryFolder != null) {
			return queryFolder;
		}

		return null;
	}
}
