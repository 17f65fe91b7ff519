/*
 * Holds the XML namespace string used by the query request, filter, paging, sort and response
 * mappings.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

public class CaPpmNsqlNamespaces {
	public static final String QUERY_NAMESPACE = "http://www.niku.com/xog/Query";

	private CaPpmNsqlNamespaces() {
	}
}
