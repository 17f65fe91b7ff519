/*
 * Holds the XML namespace used by the NSQL query bindings.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

public class PpmNsqlNamespaces {
	private PpmNsqlNamespaces() {
		// prevent instantiation
	}

	public static final String QUERY_NAMESPACE = "http://www.niku.com/xog/Query";
}
