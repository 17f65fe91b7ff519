/*
 * Turns a server item identifier into an artifact link by building its target handle through
 * SbmArtifactHandleConversionHelper and wrapping that handle with the injected link builder.
 */
package com.selvovo.connector.serena.businessmanager.convert.value;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ArtifactLinkBuilder;
import com.selvovo.connector.serena.businessmanager.model.ItemIdentifier;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Converts an item identifier to an artifact link field value.
 * 
 */
public class SbmItemIdentifierArtifactLinkConverter implements ToEntityValueConverter<ItemIdentifier, ArtifactLink> {

    @Inject
    private ArtifactLinkBuilder builder;
    @Inject
    private ArtifactHandleBuilder handleBuilder;
    @Inject
    private Conversions conversions;

    @Override
    @Nullable
    public ArtifactLink toEntityValue(Entity entity, Field<ArtifactLink> field, ItemIdentifier value) {
        // The injected handle builder serves only as a template; the helper fills a new empty
        // builder derived from it.
        ArtifactHandle handle = SbmArtifactHandleConversionHelper.createHandleFromItemIdentifier(value, handleBuilder,
                conversions);
        // A null identifier, or one whose id has no usable table number, produces no handle, so no
        // link is created either.
        if (handle == null) {
            return null;
        }
        return builder.target(handle).create();
    }

}
