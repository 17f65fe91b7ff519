/*
 * Holds shared string constants: the namespace URIs for RDF, Dublin Core, OSLC core, CM and CM
 * 1.0, plus the full RDF/XML and compact XML media types the services answer with.
 */
package com.ibm.oslc.cm.adaptor.jira.services;

/**
 * The namespaces and media types the OSLC CM services write.
 */
public interface ICmConstants {
	String RDF_NS = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
	String DCTERMS_NS = "http://purl.org/dc/terms/";
	String OSLC_NS = "http://open-services.net/ns/core#";
	String OSLC_CM_NS = "http://open-services.net/ns/cm#";
	String OSLC_CM_V1_NS = "http://open-services.net/xmlns/cm/1.0/";
	String JFS_NS = "http://jazz.net/xmlns/prod/jazz/jfs/1.0/";
	/**
	 * The adaptor's own namespace, kept apart from the standard vocabularies above.
	 */
	String JIRA_NS = "http://com.ibm/cm/adaptor/jira#";
	String MEDIA_TYPE_RDF_XML = "application/rdf+xml";
	String MEDIA_TYPE_COMPACT = "application/x-oslc-compact+xml";
}
