package com.selvovo.connector.ca.ppm.search;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.List;

/**
 * {@link SearchDefinition} hints class for defining fields used for a Incident query.
 */
public class PpmIncidentSearchFields extends DefineSearchDefinitionOperation {
	/**
	 * Both constants alias the shared PpmSearchFields entries, so changing those also changes
	 * incident queries.
	 */
	public static final Field<List<ValueWithLabel>> INCIDENT_CATEGORIES = PpmSearchFields.SEARCH_INCIDENT_CATEGORIES;
	public static final Field<ValueWithLabel> SINCE = PpmSearchFields.SEARCH_SINCE;
}
