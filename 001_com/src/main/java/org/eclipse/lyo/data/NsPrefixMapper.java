/*
 * Static table from namespace URI to prefix. JAXB reads it through the NamespacePrefixMapper
 * callbacks, and getAllNamespaces hands out copies of it for other writers.
 */
package org.eclipse.lyo.data;

import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.xml.bind.marshaller.NamespacePrefixMapper;

/**
 * The prefixes written for the OSLC namespaces, by JAXB (XML/RDF) and by JsonUtil (JSON names
 * "prefix:localName").
 */
public class NsPrefixMapper extends NamespacePrefixMapper {

	/**
	 * LinkedHashMap keeps insertion order, so the pre-declared URIs and the copies come out in the
	 * order listed below. The map is filled once in the static block and is not modified anywhere
	 * else in this class.
	 */
	private static final Map<String, String> NAMESPACES = new LinkedHashMap<String, String>();
	static {
		NAMESPACES.put("http://www.w3.org/1999/02/22-rdf-syntax-ns#", "rdf");
		NAMESPACES.put("http://www.w3.org/2000/01/rdf-schema#", "rdfs");
		NAMESPACES.put("http://purl.org/dc/terms/", "dcterms");
		NAMESPACES.put("http://open-services.net/ns/core#", "oslc");
		NAMESPACES.put("http://open-services.net/ns/cm#", "oslc_cm");
		NAMESPACES.put("http://open-services.net/ns/cm-x#", "oslc_cmx");
		NAMESPACES.put("http://open-services.net/xmlns/cm/1.0/", "oslc_cm_v1");
		NAMESPACES.put("http://xmlns.com/foaf/0.1/", "foaf");
		NAMESPACES.put("http://jazz.net/xmlns/prod/jazz/jfs/1.0/", "jfs");
		NAMESPACES.put("http://jazz.net/xmlns/prod/jazz/calm/1.0/", "calm");
		NAMESPACES.put("http://jazz.net/xmlns/prod/jazz/process/1.0/", "jp");
		NAMESPACES.put("http://jazz.net/ns/ui#", "jd");
		NAMESPACES.put("http://open-services.net/ns/core/trs#", "trs");
		NAMESPACES.put("http://com.ibm/cm/adaptor/jira#", "jira");
	}

	/** Namespace URI to prefix, in a fixed order. */
	public static Map<String, String> getAllNamespaces() {
		// Returns a copy, so callers can add or remove entries without touching the shared table.
		return new LinkedHashMap<String, String>(NAMESPACES);
	}

	@Override
	public String getPreferredPrefix(String namespaceUri, String suggestion, boolean requirePrefix) {
		// Unlisted namespaces fall back to JAXB's own suggestion, so they still get some prefix
		// rather than none.
		String prefix = NAMESPACES.get(namespaceUri);
		return prefix != null ? prefix : suggestion;
	}

	@Override
	public String[] getPreDeclaredNamespaceUris() {
		// All fourteen URIs are handed to JAXB as pre-declared, so their prefixes can be declared
		// once on the root element instead of on nested elements.
		return NAMESPACES.keySet().toArray(new String[0]);
	}
}
