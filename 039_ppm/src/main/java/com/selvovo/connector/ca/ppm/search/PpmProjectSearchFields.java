package com.selvovo.connector.ca.ppm.search;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.List;

/**
 * {@link SearchDefinition} hints class for defining fields used for a Project query.
 */
public class PpmProjectSearchFields extends DefineSearchDefinitionOperation {
	/**
	 * Both constants alias the shared PpmSearchFields entries, so changing those also changes
	 * project queries.
	 */
	public static final Field<List<ValueWithLabel>> PROJECTS = PpmSearchFields.SEARCH_PROJECTS;
	public static final Field<ValueWithLabel> SINCE = PpmSearchFields.SEARCH_SINCE;
}
