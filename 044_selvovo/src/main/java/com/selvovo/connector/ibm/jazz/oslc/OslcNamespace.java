package com.selvovo.connector.ibm.jazz.oslc;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldPropertyKey;

/**
 * The standard OSLC namespaces with their usual prefixes, and the namespace of a field's property.
 */
public final class OslcNamespace {

	/**
	 * The namespace of the RDF property a field maps to; the property's local name is the field's identity.
	 */
	public static final FieldPropertyKey<String> PROPERTY_NAMESPACE = FieldPropertyKey
			.stringProperty("com.selvovo.connector.ibm.oslc.namespace");

	private static final NamespacePrefixMapper PREFIXES = NamespacePrefixMapper.builder()
			.prefix("http://www.w3.org/1999/02/22-rdf-syntax-ns#", "rdf")
			.prefix("http://www.w3.org/2000/01/rdf-schema#", "rdfs")
			.prefix("http://www.w3.org/2001/XMLSchema#", "xsd")
			.prefix("http://open-services.net/ns/core#", "oslc")
			.prefix("http://open-services.net/ns/config#", "oslc_config")
			.prefix("http://purl.org/dc/terms/", "dcterms")
			.prefix("http://purl.org/dc/elements/1.1/", "dc")
			.prefix("http://xmlns.com/foaf/0.1/", "foaf")
			.prefix("http://jazz.net/ns/process#", "process")
			.create();

	public static NamespacePrefixMapper getPrefixes() {
		return PREFIXES;
	}

	public static String getNamespace(Field<?> field) {
		return Preconditions.checkNotNull(field.getProperty(PROPERTY_NAMESPACE), "Field %s has no OSLC namespace",
				field.logIdentity());
	}

	private OslcNamespace() {
	}
}
