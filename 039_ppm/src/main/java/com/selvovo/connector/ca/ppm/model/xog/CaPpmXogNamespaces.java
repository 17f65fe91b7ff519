/*
 * Holds the two XML namespace URIs that the XOG binding annotations refer to; the class cannot be
 * instantiated.
 */
package com.selvovo.connector.ca.ppm.model.xog;

public class CaPpmXogNamespaces {
	public static final String XOG_NAMESPACE = "http://www.niku.com/xog";
	public static final String OBJECT_NAMESPACE = "http://www.niku.com/xog/Object";

	private CaPpmXogNamespaces() {
	}
}
