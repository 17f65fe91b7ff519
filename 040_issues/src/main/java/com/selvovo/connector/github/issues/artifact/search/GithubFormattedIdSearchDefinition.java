/*
 * Declares the three required inputs of the formatted-ID search: a repository, the artifact number
 * as text, and a type, each mapped to the schema field that GithubFormattedIdSearch reads.
 */
package com.selvovo.connector.github.issues.artifact.search;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.github.issues.GithubFieldTemplates;

public class GithubFormattedIdSearchDefinition extends DefineSearchDefinitionOperation {
    public static final Field<ValueWithLabel> REPOSITORY = Fields.newValueWithLabelField()
            .mapsTo(GithubFieldTemplates.REPOSITORY).required().create();

    /**
     * Kept as a string; at search time, text that does not parse yields no results.
     */
    public static final Field<String> FORMATTED_ID =
            Fields.newStringField().mapsTo(ArtifactFields.FORMATTED_ID).required().create();

    public static final Field<ValueWithLabel> TYPE =
            Fields.newValueWithLabelField().mapsTo(ArtifactFields.TYPE).required().create();

}
