/*
 * Concrete worklog builder that starts from a schema, optionally with a new-state flag, or from an
 * existing worklog.
 */
package com.selvovo.internal.artifacts.types;

import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.artifacts.types.WorklogBuilder;

/**
 * Implementation of WorklogBuilder
 */
public class DefaultWorklogBuilder extends WorklogBuilder {

	/**
	 * The schema-only form sets the new-state flag to false.
	 */
	public DefaultWorklogBuilder(Schema schema) {
		this(schema, false);
	}

	public DefaultWorklogBuilder(Schema schema, boolean newState) {
		super(schema, newState);
	}

	public DefaultWorklogBuilder(Worklog other) {
		super(other);
	}

}
