package com.selvovo.connector.ca.ppm.search;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.types.ValueWithLabel;

/**
 * A binder of fields in the search definition maintaining the set of fields that are in the UI when a user wants to
 * select search criteria for the scope layout.
 */
public class CaPpmScopeSinceSearchFields extends DefineSearchDefinitionOperation {
	public static final Field<ValueWithLabel> TYPE = CaPpmSearchFields.SEARCH_TYPE;
	/**
	 * Adding SINCE is the only difference from the plain scope fields, and it is what makes the
	 * scope operation apply a modification date.
	 */
	public static final Field<ValueWithLabel> SINCE = CaPpmSearchFields.SEARCH_SINCE;
}
