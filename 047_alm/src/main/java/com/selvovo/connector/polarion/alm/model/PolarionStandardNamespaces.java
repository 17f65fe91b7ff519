/*
 * Namespace constants that JAXB annotations across the model refer to. They must be compile-time
 * constants because annotation attributes accept only constant values. Separate values split the
 * service implementation, its types, the common types and the session.
 */
package com.selvovo.connector.polarion.alm.model;

public class PolarionStandardNamespaces {

	public static final String NS_PROJECT = "http://ws.polarion.com/ProjectWebService-impl";
	public static final String NS_TRACKER = "http://ws.polarion.com/TrackerWebService-impl";

	public static final String NS_PROJECT_TYPES = "http://ws.polarion.com/ProjectWebService-types";
	public static final String NS_TRACKER_TYPES = "http://ws.polarion.com/TrackerWebService-types";

	public static final String NS_POLARION_TYPES = "http://ws.polarion.com/types";
	public static final String NS_SESSION = "http://ws.polarion.com/session";

	private PolarionStandardNamespaces() {
	}
}
