package com.selvovo.internal.artifacts.schema;

import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.StandardField;

/**
 * Field template overriding with an identity for use in connectors.
 */
public class ConnectorFieldTemplate<T> extends FieldTemplate<T> {
	/**
	 * Template with no standard field; identity and label come from the connector.
	 */
	public ConnectorFieldTemplate(String identity, String label) {
		super(null, identity, label);
	}

	/**
	 * Links to a standard field while supplying the connector's own identity and label.
	 */
	public ConnectorFieldTemplate(StandardField standardField, String identity, String label) {
		super(standardField, null, identity, label);
	}
	
}
