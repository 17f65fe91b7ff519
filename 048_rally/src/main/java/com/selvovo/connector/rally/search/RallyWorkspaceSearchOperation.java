/*
 * Workspace search builds its query URL straight from the definition and type through the
 * inherited createRallyUrlBuilder and adds nothing further.
 */
package com.selvovo.connector.rally.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.RallyUrlBuilder;

/**
 * Implements the workspace search for Rally.
 * 
 */
public class RallyWorkspaceSearchOperation extends RallyAbstractSearchOperation {

	@Override
	protected RallyUrlBuilder getQueryUrl(SearchDefinition definition, ValueWithLabel type) {
		return createRallyUrlBuilder(definition, type);
	}
}
