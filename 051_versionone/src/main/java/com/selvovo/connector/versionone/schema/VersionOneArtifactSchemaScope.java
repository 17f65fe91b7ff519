/*
 * Declares the schema scope: one required field, the item type, with identity AssetType and label
 * "Item Type", mapped onto the standard artifact TYPE field.
 */
package com.selvovo.connector.versionone.schema;

import static com.selvovo.artifacts.spi.schema.Fields.newValueWithLabelField;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaScopeOperation;
import com.selvovo.artifacts.types.ValueWithLabel;

public class VersionOneArtifactSchemaScope extends DefineArtifactSchemaScopeOperation {

    public static final Field<ValueWithLabel> TYPE = newValueWithLabelField().mapsTo(ArtifactFields.TYPE)
            .identity("AssetType").label("Item Type").required().create();

}
