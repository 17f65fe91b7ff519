/*
 * Declares the fields of the search-by-time definition. Domain comes first, then project, which is
 * built from domain, then a required type built from project. Two required options, created-since
 * and modified-since, follow. AlmArtifactSearchByTimeOperation reads both options and leaves out
 * each filter whose option equals ANY_TIME.
 */
package com.selvovo.connector.hp.alm.search;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.AlmScopeFieldBuilders;

public class AlmArtifactSearchByTimeDefinition extends DefineSearchDefinitionOperation {

    public static final Field<ValueWithLabel> DOMAIN = AlmScopeFieldBuilders.createDomain().create();
    public static final Field<ValueWithLabel> PROJECT = AlmScopeFieldBuilders.createProject(DOMAIN).create();
    public static final Field<ValueWithLabel> TYPE = AlmScopeFieldBuilders
            .createType(PROJECT).required().create();
    public static final Field<ValueWithLabel> CREATED_SINCE = Fields
            .newValueWithLabelField().identity("created_since").label("Created Since").required()
            .description("Only include artifacts created in the specified time period.").create();
    public static final Field<ValueWithLabel> MODIFIED_SINCE = Fields
            .newValueWithLabelField().identity("modified_since").label("Modified Since").required()
            .description("Only include artifacts modified in the specified time period.").create();
}
