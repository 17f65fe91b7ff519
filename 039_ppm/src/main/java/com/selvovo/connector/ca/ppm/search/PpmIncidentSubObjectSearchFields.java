/*
 * Field hints for the incident sub-object search form: the sub-object types to query and the
 * 'since' option, both aliases of shared PpmSearchFields constants.
 */
package com.selvovo.connector.ca.ppm.search;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.List;

public class PpmIncidentSubObjectSearchFields extends DefineSearchDefinitionOperation {
	public static final Field<List<ValueWithLabel>> SUB_OBJECT_TYPES = PpmSearchFields.SEARCH_INCIDENT_SUB_OBJECT_TYPES;
	public static final Field<ValueWithLabel> SINCE = PpmSearchFields.SEARCH_SINCE;
}
