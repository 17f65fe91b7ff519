/*
 * Declares the inputs for a formatted-id search: workspace, type and the formatted id value, in
 * that order.
 */
package com.selvovo.connector.rally.search;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.rally.schema.RallyFields;

import java.util.List;

/**
 * {@link DefineSearchDefinitionOperation} for Rally Formatted Id search
 * 
 */
public class RallyFormattedIdSearchDefinitionOperation extends DefineSearchDefinitionOperation {

    /**
     * Has no Rally identity and maps straight to the generic formatted-id field. A search cannot
     * run without it.
     */
    public static final Field<String> FORMATTED_ID = Fields.newStringField()
            .mapsTo(ArtifactFields.FORMATTED_ID).required().create();

    @Override
    protected List<Field<?>> defineSearchDefinition(SearchType searchType) {
        return ImmutableList.<Field<?>> of(RallyFields.WORKSPACE, RallyFields.TYPE, FORMATTED_ID);
    }

}
