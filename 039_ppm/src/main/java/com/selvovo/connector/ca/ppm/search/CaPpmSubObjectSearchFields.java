/*
 * Exposes the sub-object search's three fields (parent object, selected sub-object types and since
 * option) as aliases of the shared search-field constants, so both classes use the same Field
 * instances.
 */
package com.selvovo.connector.ca.ppm.search;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.List;

public class CaPpmSubObjectSearchFields extends DefineSearchDefinitionOperation {

    public static final Field<ValueWithLabel> PARENT_OBJECT = CaPpmSearchFields.PARENT_OBJECT;
    public static final Field<List<ValueWithLabel>> SUB_OBJECT_TYPES = CaPpmSearchFields.SEARCH_SUB_OBJECT_TYPES;
    public static final Field<ValueWithLabel> SINCE = CaPpmSearchFields.SEARCH_SINCE;
}
