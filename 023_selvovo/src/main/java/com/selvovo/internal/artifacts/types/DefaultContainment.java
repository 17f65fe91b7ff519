/*
 * Concrete containment that passes its schema to Containment.
 */
package com.selvovo.internal.artifacts.types;

import com.selvovo.artifacts.Containment;
import com.selvovo.artifacts.schema.Schema;

/**
 * Implementation of {@link Containment}
 */
public class DefaultContainment extends Containment {

	public DefaultContainment(Schema schema) {
		super(schema);
	}

}
