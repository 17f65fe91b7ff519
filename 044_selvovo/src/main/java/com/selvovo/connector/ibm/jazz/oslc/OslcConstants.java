package com.selvovo.connector.ibm.jazz.oslc;

import com.selvovo.artifacts.schema.FieldPropertyKey;

/**
 * Field property keys that tie an artifact field to its OSLC (RDF) property.
 */
public final class OslcConstants {

	/**
	 * The full URI of the RDF property a field is read from and written to; without it the property is the field's
	 * namespace ({@link OslcNamespace#PROPERTY_NAMESPACE}) followed by its identity.
	 */
	public static final FieldPropertyKey<String> PROPERTY_KEY_PROPERTY_URI = FieldPropertyKey
			.stringProperty("com.selvovo.connector.ibm.oslc.propertyUri");

	/**
	 * Whether the field's value is written as an RDF resource (a URI) rather than a literal.
	 */
	public static final FieldPropertyKey<Boolean> PROPERTY_KEY_IS_RDF_RESOURCE = FieldPropertyKey
			.booleanProperty("com.selvovo.connector.ibm.oslc.isRdfResource");

	/**
	 * The URI of the range (allowed values) of the field's property.
	 */
	public static final FieldPropertyKey<String> PROPERTY_KEY_RANGE_URI = FieldPropertyKey
			.stringProperty("com.selvovo.connector.ibm.oslc.range");

	private OslcConstants() {
	}
}
