/*
 * Claims the attribute whose name equals the TYPE field's identity, whatever its attribute type.
 * It builds a read-only, required value-with-label field, labelled from VersionOneFields.TYPE and
 * mapped to the standard TYPE field.
 */
package com.selvovo.connector.versionone.schema.convert;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.connector.versionone.model.VersionOneAttributeDefinition;
import com.selvovo.connector.versionone.schema.VersionOneFields;

public class TypeSchemaFieldConverter extends VersionOneSchemaFieldConverter<ValueWithLabelFieldBuilder> {

    @Override
    protected boolean canConvert(VersionOneAttributeDefinition attributeDef) {
        return VersionOneFields.TYPE.getIdentity().equals(attributeDef.getName());
    }

    @Override
    protected ValueWithLabelFieldBuilder createField(VersionOneAttributeDefinition attributeDef,
            ManagedFields managedFields) {
        return managedFields.newValueWithLabelField().readOnly().required().label(
                VersionOneFields.TYPE.getLabel());
    }

    @Override
    protected boolean mapToStandardField(ValueWithLabelFieldBuilder field, VersionOneAttributeDefinition attributeDef) {
        // Returning true stops the base convert from replacing the label with the localized
        // display name.
        field.mapsTo(ArtifactFields.TYPE);
        // keep the label set in createField
        return true;
    }
}
