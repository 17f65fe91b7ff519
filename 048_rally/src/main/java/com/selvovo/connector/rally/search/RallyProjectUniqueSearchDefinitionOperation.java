/*
 * Declares a search definition of only workspace, project and type, without the include-scope,
 * iteration, owner or child-task fields of the project-scoped definition.
 */
package com.selvovo.connector.rally.search;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.connector.rally.schema.RallyFields;

import java.util.List;

/**
 * Search definition for the unique list types.
 */
public class RallyProjectUniqueSearchDefinitionOperation extends DefineSearchDefinitionOperation {

    /**
     * The search type is ignored; the same three fields are always returned.
     */
    @Override
    protected List<Field<?>> defineSearchDefinition(SearchType searchType) {
        // not scoped
        return ImmutableList.of(RallyFields.WORKSPACE, RallyFields.PROJECT, RallyFields.TYPE);
    }
}
