/*
 * Turns the changeset Changes collection into a volatile string field mapped to the CHANGES
 * template.
 */
package com.selvovo.connector.rally.convert.fields;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.connector.rally.model.AttributeResult;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;

/**
 * Converter to handle changeset field
 */
public class RallyChangesFieldConverter extends RallyAbstractFieldConverter {

    public RallyChangesFieldConverter(ArtifactOptionsProvider optionsProvider, ArtifactSchemaScope schemaScope) {
        super(optionsProvider, schemaScope);
    }

    @Override
    protected boolean canConvert(AttributeResult result) {
        // Both conditions must hold; a collection with any other specific type is left to other
        // converters.
        return isCollectionType(result) && "ChangesetChangesType".equals(result.getSpecificType());
    }

    @Override
    protected FieldBuilder<?, ?> createFieldBuilder(AttributeResult result, ManagedFields managedFields,
            boolean forQuerySearch) {
        // applyGeneralFieldConstraints is not called here, so the attribute's read-only, required
        // and query flags are not applied to this field.
        return managedFields.newStringField().mapsTo(RallyFieldTemplates.CHANGES)
                .volatility(Volatility.VOLATILE);
    }

}
