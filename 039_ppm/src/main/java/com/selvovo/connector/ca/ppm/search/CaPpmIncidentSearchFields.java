package com.selvovo.connector.ca.ppm.search;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.List;

/**
 * A binder of fields in the search definition maintaining the set of fields that are in the UI when a user wants to
 * select search criteria for incidents.
 */
public class CaPpmIncidentSearchFields extends DefineSearchDefinitionOperation {
	/**
	 * These alias the shared instances in CaPpmSearchFields, so the incident search reads the
	 * user's choices through the same field keys.
	 */
	public static final Field<List<ValueWithLabel>> INCIDENT_CATEGORIES = CaPpmSearchFields.SEARCH_INCIDENT_CATEGORIES;
	public static final Field<ValueWithLabel> SINCE = CaPpmSearchFields.SEARCH_SINCE;
}
