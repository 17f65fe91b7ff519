/*
 * Constants for XOG XML namespaces; OBJECT_NAMESPACE qualifies the WriteProject request and
 * response roots, and the private constructor blocks instantiation.
 */
package com.selvovo.connector.ca.ppm.model.xog;

public class PpmXogNamespaces {
    public static final String XOG_NAMESPACE = "http://www.niku.com/xog";

    /**
     * The namespace for XOG objects.
     */
    public static final String OBJECT_NAMESPACE = "http://www.niku.com/xog/Object";

    private PpmXogNamespaces() {

    }
}
