/*
 * Namespace URI constants for the XML vocabularies in ClearQuest payloads, kept in one place so
 * serialization and parsing refer to identical strings. The private constructor prevents
 * instantiation.
 */
package com.selvovo.connector.ibm.clearquest;

public final class ClearQuestNamespaces  {

    public static final String NAMESPACE_CQ = "http://www.ibm.com/xmlns/prod/rational/clearquest/1.0/";
    public static final String NAMESPACE_CQ_SCHEMA = "http://www.w3.org/2001/XMLSchema";
    public static final String NAMESPACE_DC = "http://purl.org/dc/terms/";
    public static final String NAMESPACE_OPENSERVICES = "http://open-services.net/xmlns/discovery/1.0/";
    public static final String NAMESPACE_RDF = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
    public static final String NAMESPACE_ATOM = "http://www.w3.org/2005/Atom";
    public static final String NAMESPACE_CMAPI = "http://www.ibm.com/xmlns/prod/rational/clearquest/cmapi/1.0";
    public static final String NAMESPACE_OSLC_CM = "http://open-services.net/xmlns/cm/1.0/";

    private ClearQuestNamespaces() {
    }
}
