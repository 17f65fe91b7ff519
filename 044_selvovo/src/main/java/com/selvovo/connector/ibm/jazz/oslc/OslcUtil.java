package com.selvovo.connector.ibm.jazz.oslc;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;

/**
 * Helpers for OSLC resource and property URIs.
 */
public final class OslcUtil {

	private static final String PROPERTY_RESOURCE_URI = "com.selvovo.connector.ibm.oslc.resourceUri";

	/**
	 * @return the last segment of the URI: the part after its last '/' or '#' (a trailing '/' is ignored)
	 */
	public static String getResourceIdFromUri(String uri) {
		Preconditions.checkNotNull(uri, "Must provide a URI");
		String trimmed = uri.endsWith("/") ? uri.substring(0, uri.length() - 1) : uri;
		int index = Math.max(trimmed.lastIndexOf('/'), trimmed.lastIndexOf('#'));
		return trimmed.substring(index + 1);
	}

	/**
	 * @return the namespace of a property URI: everything up to and including its last '/' or '#'
	 */
	public static String getNamespaceFromUri(String propertyUri) {
		int index = Math.max(propertyUri.lastIndexOf('/'), propertyUri.lastIndexOf('#'));
		Preconditions.checkArgument(index >= 0, "Not a property URI: %s", propertyUri);
		return propertyUri.substring(0, index + 1);
	}

	public static boolean hasPropertyUri(Field<?> field) {
		return field.hasProperty(OslcConstants.PROPERTY_KEY_PROPERTY_URI)
				|| field.hasProperty(OslcNamespace.PROPERTY_NAMESPACE);
	}

	/**
	 * @return the full URI of the RDF property the field maps to: its property URI, else its namespace followed by its
	 *         identity
	 */
	public static String getFullPropertyUri(Field<?> field) {
		String propertyUri = field.getProperty(OslcConstants.PROPERTY_KEY_PROPERTY_URI);
		if (propertyUri != null) {
			return propertyUri;
		}
		return OslcNamespace.getNamespace(field) + field.getIdentity();
	}

	public static String getFullPropertyUri(FieldBuilder<?, ?> fieldBuilder) {
		return getFullPropertyUri(fieldBuilder.create());
	}

	/**
	 * @return the URI of the resource an option stands for
	 */
	public static String getResourceUri(ValueWithLabel value) {
		Preconditions.checkState(value.hasProperty(PROPERTY_RESOURCE_URI), "Value '%s' has no resource URI",
				value.getId());
		return value.getProperty(PROPERTY_RESOURCE_URI);
	}

	private OslcUtil() {
	}
}
