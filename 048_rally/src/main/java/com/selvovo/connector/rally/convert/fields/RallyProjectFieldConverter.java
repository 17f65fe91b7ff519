/*
 * Claims every attribute whose specific type is Project and turns it into a read-only, required
 * value-with-label field mapped to the artifact's PROJECT field. The field is registered with the
 * managed fields as depending on the WORKSPACE template.
 */
package com.selvovo.connector.rally.convert.fields;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.connector.rally.model.AttributeResult;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;

public class RallyProjectFieldConverter extends RallyAbstractFieldConverter {

    public RallyProjectFieldConverter(ArtifactOptionsProvider optionsProvider, ArtifactSchemaScope schemaScope) {
        super(optionsProvider, schemaScope);
    }

    @Override
    protected boolean canConvert(AttributeResult result) {
        // Matches on specific type alone, with no collection or object check. A null specific type
        // does not match.
        return "Project".equals(result.getSpecificType());
    }

    @Override
    protected FieldBuilder<?, ?> createFieldBuilder(AttributeResult result, ManagedFields managedFields,
            boolean forQuerySearch) {
        ValueWithLabelFieldBuilder builder = managedFields.newValueWithLabelField().readOnly().required()
                .mapsTo(ArtifactFields.PROJECT);

        // The dependency is recorded on managedFields rather than on the builder, so it is already
        // registered before the caller receives the builder.
        managedFields.addDependency(builder, RallyFieldTemplates.WORKSPACE);
        return builder;
    }

}
