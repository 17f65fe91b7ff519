/*
 * Second namespace variants that response classes accept alongside the standard ones when binding
 * SOAP replies.
 */
package com.selvovo.connector.polarion.alm.model;

public class PolarionNonStandardNamespaces {

	public static final String NS_NON_STANDARD_PROJECT = "http://ws.polarion.com/ProjectWebService";
	public static final String NS_NON_STANDARD_TRACKER = "http://ws.polarion.com/TrackerWebService";

	private PolarionNonStandardNamespaces() {
	}
}
