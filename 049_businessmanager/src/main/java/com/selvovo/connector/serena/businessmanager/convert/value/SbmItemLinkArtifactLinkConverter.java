/*
 * Maps item links between the connector model and artifact links in both directions. Toward the
 * entity, the target item id is turned into an artifact handle by the shared handle helper. Then
 * link id, modification date and access type are written onto the injected link builder through
 * the conversions service. Toward the model, only the target's ID field is read, so link id, date
 * and access type are not carried back.
 */
package com.selvovo.connector.serena.businessmanager.convert.value;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ArtifactLinkBuilder;
import com.selvovo.connector.serena.businessmanager.model.ItemLink;
import com.selvovo.connector.serena.businessmanager.schema.SbmFieldTemplates;
import com.selvovo.connector.serena.businessmanager.schema.SbmFields;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Converts {@linkplain ItemLink}s to and from {@linkplain ArtifactLink}s
 */
public class SbmItemLinkArtifactLinkConverter implements ToEntityValueConverter<ItemLink, ArtifactLink>,
        ToModelValueConverter<ArtifactLink, ItemLink> {

    @Inject
    private Conversions conversions;

    @Inject
    private ArtifactLinkBuilder builder;

    @Inject
    private ArtifactHandleBuilder handleBuilder;

    @Nullable
    @Override
    public ArtifactLink toEntityValue(Entity context, Field<ArtifactLink> path, ItemLink link) {
        // When the helper cannot build a handle from the target id, the whole link becomes null
        // rather than a link without a target.
        ArtifactHandle targetHandle = SbmArtifactHandleConversionHelper.createHandleFromItemIdentifier(
                link.getTargetId(), handleBuilder, conversions);
        if (targetHandle == null) {
            return null;
        }

        // The builder gets its target first and then receives each converted field, so all writes
        // must come before create(), which returns the link carrying them.
        ToEntityValueConversion conversion = conversions.forEntity(builder.target(targetHandle));
        conversion.convert(link.getLinkId()).applyTo(SbmFields.LINK_ID);
        conversion.convert(link.getModificationDate()).applyTo(SbmFields.LINK_MODIFICATION_DATE);
        conversion.convert(link.getAccessType()).applyTo(SbmFields.LINK_ACCESS_TYPE);
        return builder.create();
    }

    @Nullable
    @Override
    public ItemLink toModelValue(Entity context, Field<ArtifactLink> path, ArtifactLink link) {
        ToModelValueConversion conversion = conversions.forEntity(link.getTarget());
        // A target with no ID yields null instead of an item link with no target.
        String targetId = conversion.convertValueOf(SbmFieldTemplates.ID).to(String.class);
        return targetId == null ? null : new ItemLink(targetId);
    }

}
