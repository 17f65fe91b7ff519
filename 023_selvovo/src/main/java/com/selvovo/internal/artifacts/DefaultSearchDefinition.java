/*
 * Concrete SearchDefinition whose copy constructor backs copy(), so copies remain
 * DefaultSearchDefinition instances.
 */
package com.selvovo.internal.artifacts;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.schema.Schema;

public class DefaultSearchDefinition extends SearchDefinition {

	public DefaultSearchDefinition(SearchType searchType, Schema schema) {
		super(searchType, schema);
	}

	public DefaultSearchDefinition(SearchDefinition searchDefinition) {
		super(searchDefinition);
	}

	@Override
	public SearchDefinition copy() {
		return new DefaultSearchDefinition(this);
	}
}
