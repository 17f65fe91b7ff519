/*
 * Claims any attribute named Links, whatever its type, and builds a web-links field mapped to the
 * LINKS template and flagged as derived.
 */
package com.selvovo.connector.versionone.schema.convert;

import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.spi.schema.WebLinksFieldBuilder;
import com.selvovo.connector.versionone.model.VersionOneAttributeDefinition;
import com.selvovo.connector.versionone.schema.VersionOneFieldProperties;
import com.selvovo.connector.versionone.schema.VersionOneFieldTemplates;

/**
 * Converts the VersionOne "Links" attribute into a derived WebLinksField mapped to the links field.
 */
public class WebLinksSchemaFieldConverter extends VersionOneSchemaFieldConverter<WebLinksFieldBuilder> {

    @Override
    protected boolean canConvert(VersionOneAttributeDefinition attributeDef) {
        return "Links".equals(attributeDef.getName());
    }

    @Override
    protected WebLinksFieldBuilder createField(VersionOneAttributeDefinition attributeDef, ManagedFields managedFields) {
        return managedFields.newWebLinksField().mapsTo(VersionOneFieldTemplates.LINKS)
                .property(VersionOneFieldProperties.PROPERTY_DERIVED_FIELD, Boolean.TRUE.toString());
    }

    @Override
    protected boolean isReadOnly(VersionOneAttributeDefinition attributeDef) {
        // Ignores the attribute's own read-only flag, so the base convert never marks this field
        // read-only. The required flag is still copied from the attribute.
        return false;
    }

}
