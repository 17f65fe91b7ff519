/*
 * Creates web link builders, either from a schema with a new-state flag or by copying an existing
 * web link. Static factories pick the form.
 */
package com.selvovo.internal.artifacts.types;

import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.WebLinkBuilder;

/**
 * Default implementation of {@link WebLinkBuilder}
 */
public class DefaultWebLinkBuilder extends WebLinkBuilder {

	public DefaultWebLinkBuilder(Schema schema, boolean newState) {
		super(schema, newState);
	}

	/**
	 * Private, so copies are made only through newWebLinkBuilder(WebLink).
	 */
	private DefaultWebLinkBuilder(WebLink otherWebLink) {
		super(otherWebLink);
	}

	/**
	 * Passes true as the new-state flag, while newWebLinkBuilder(Schema) passes false.
	 */
	public static WebLinkBuilder newCreatedWebLinkBuilder(Schema schema) {
		return new DefaultWebLinkBuilder(schema, true);
	}

	public static WebLinkBuilder newWebLinkBuilder(Schema schema) {
		return new DefaultWebLinkBuilder(schema, false);
	}

	public static WebLinkBuilder newWebLinkBuilder(WebLink webLink) {
		return new DefaultWebLinkBuilder(webLink);
	}

}
