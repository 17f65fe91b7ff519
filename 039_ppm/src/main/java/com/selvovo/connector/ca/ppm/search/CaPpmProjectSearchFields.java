package com.selvovo.connector.ca.ppm.search;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.List;

/**
 * A binder of fields in the search definition maintaining the set of fields that are in the UI when a user wants to
 * select search criteria for projects.
 */
public class CaPpmProjectSearchFields extends DefineSearchDefinitionOperation {
	/**
	 * These alias the shared instances in CaPpmSearchFields, so the project search reads the
	 * selection through the identical key.
	 */
	public static final Field<List<ValueWithLabel>> PROJECTS = CaPpmSearchFields.SEARCH_PROJECTS;
	public static final Field<ValueWithLabel> SINCE = CaPpmSearchFields.SEARCH_SINCE;
}
