package com.selvovo.connector.ca.ppm.search;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.types.ValueWithLabel;

/**
 * A binder of fields in the search definition maintaining the set of fields that are in the UI when a user wants to
 * select search criteria for the scope layout.
 */
public class CaPpmScopeSearchFields extends DefineSearchDefinitionOperation {
	/**
	 * This layout has no SINCE field, so the scope operation runs its search with no date limit.
	 */
	public static final Field<ValueWithLabel> TYPE = CaPpmSearchFields.SEARCH_TYPE;
}
