/*
 * Holds the RRC namespace URIs and one shared prefix mapper that combines the general OSLC
 * prefixes with RRC ones such as rm, rmTypes and nav; RrcQueryBuilder reads that mapper and
 * setRrcNamespacePrefixes applies it to resources.
 */
package com.selvovo.connector.ibm.rrc;

import com.selvovo.connector.ibm.jazz.oslc.NamespacePrefixMapper;
import com.selvovo.connector.ibm.jazz.oslc.OslcNamespace;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;

/**
 * Namespaces and namespace prefixes used for RRC resources.
 */
public class RrcRdfNamespaces {
	public static final String NAMESPACE_RM_TYPES = "http://www.ibm.com/xmlns/rdm/types/"; // rmTypes
	public static final String NAMESPACE_RM_RDF = "http://www.ibm.com/xmlns/rdm/rdf/"; // rm_rdf
	public static final String NAMESPACE_RM_WORKFLOW = "http://www.ibm.com/xmlns/rdm/workflow/";
	public static final String NAMESPACE_IBM_PREFIX = "http://jazz.net/ns/rm";
	public static final String NAMESPACE_IBM_REQUIREMENT_MANAGEMENT = NAMESPACE_IBM_PREFIX + "#"; // rm
	public static final String NAMESPACE_IBM_NAVIGATION = NAMESPACE_IBM_PREFIX + "/navigation#"; // nav
	/**
	 * Navigation namespace as written in queries; RrcQueryBuilder.substituteNamespace maps
	 * NAMESPACE_IBM_NAVIGATION onto it.
	 */
	public static final String NAMESPACE_IBM_NAVIGATION_FOR_QUERIES = "http://com.ibm.rdm/navigation#";
	public static final String NAMESPACE_IBM_JAZZ_PROCESS = "http://jazz.net/xmlns/prod/jazz/process/0.6/";

	/**
	 * Built once at class load and shared by every caller of getPrefixes and
	 * setRrcNamespacePrefixes.
	 */
	private static final NamespacePrefixMapper PREFIXES = NamespacePrefixMapper.builder()
			.addAll(OslcNamespace.getPrefixes())
			.prefix(NAMESPACE_RM_TYPES, "rmTypes")
			.prefix(NAMESPACE_IBM_REQUIREMENT_MANAGEMENT, "rm")
			.prefix(NAMESPACE_RM_RDF, "rm_rdf")
			.prefix(RrcUriConstants.NAMESPACE_OSLC_RM, "oslc_rm")
			.prefix(NAMESPACE_IBM_NAVIGATION, "nav")
			.create();

	public static NamespacePrefixMapper getPrefixes() {
		return PREFIXES;
	}

	public static void setRrcNamespacePrefixes(OslcResource rrcResource) {
		PREFIXES.setNamespacePrefixes(rrcResource);
	}

	private RrcRdfNamespaces() {
		// This class is not meant to be instantiated.
	}

}
