/*
 * Converts between a VersionOne combined ID string and an ArtifactLink whose target handle carries
 * an ID and a TYPE option. On read, a null value yields null. Otherwise VersionOneArtifactUtil
 * splits the type part off the string, and the link is built only if the entity's TYPE options
 * contain that type; if they don't, the result is null. The handle comes from the BuilderProvider,
 * with the numeric ID and the type option set on it. On write, the ID and the TYPE option's id are
 * read back from the target handle and joined again by VersionOneArtifactUtil.getCombinedId, so a
 * link read by this class writes back to its combined ID.
 */
package com.selvovo.connector.versionone.convert;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.versionone.BuilderProvider;
import com.selvovo.connector.versionone.VersionOneArtifactUtil;
import com.selvovo.connector.versionone.model.VersionOneAsset;
import com.selvovo.connector.versionone.schema.VersionOneFieldTemplates;
import com.selvovo.connector.versionone.schema.VersionOneFields;

import org.eclipse.jdt.annotation.Nullable;

public class VersionOneArtifactLinkFieldConverter extends VersionOneFieldValueConverter<ArtifactLink> {

    public VersionOneArtifactLinkFieldConverter(Field<?> field) {
        super(field);
    }

    @Override
    @Nullable
    ArtifactLink convertToArtifactValue(@Nullable String value, VersionOneAsset asset, Entity entity,
            ArtifactOptionsProvider optionsProvider, BuilderProvider builderProvider) {
        // A missing relation value yields no link rather than an error.
        if (value == null) {
            return null;
        }
        String linkType = VersionOneArtifactUtil.getTypeIdFromCombinedId(value);
        // Targets whose type is not among the entity's TYPE options are dropped as null, so the
        // caller never gets a link to a type the schema doesn't offer.
        if (isSupportedTarget(entity, optionsProvider, linkType)) {
            return convertToArtifactValue(value, entity, optionsProvider, linkType, builderProvider);
        } else {
            return null;
        }
    }

    private boolean isSupportedTarget(Entity entity, ArtifactOptionsProvider optionsProvider, String linkType) {
        // The options are fetched for the given entity, so the set of supported targets can differ
        // from one entity to another.
        return optionsProvider.getOptions(entity, VersionOneFields.TYPE).hasById(linkType);
    }

    private ArtifactLink convertToArtifactValue(String value, Entity entity, ArtifactOptionsProvider optionsProvider,
            String linkType, BuilderProvider builderProvider) {
        Long linkId = VersionOneArtifactUtil.getIdFromCombinedId(value);
        // This overload is only reached after isSupportedTarget found linkType among these same
        // options.
        ValueWithLabel linkTypeValueWithLabel = optionsProvider.getOptions(entity, VersionOneFields.TYPE)
                .getOrCreateById(linkType);
        ArtifactHandleBuilder artifactHandleBuilder = getLinkHandleBuilder(linkId, linkTypeValueWithLabel,
                builderProvider);

        return ArtifactLink.create(artifactHandleBuilder.create());
    }

    private ArtifactHandleBuilder getLinkHandleBuilder(Long linkId, ValueWithLabel linkTypeValueWithLabel,
            BuilderProvider builderProvider) {
        // A null BuilderProvider fails here with a NullPointerException, so callers on the read
        // path must always pass one.
        ArtifactHandleBuilder artifactHandleBuilder = Preconditions.checkNotNull(builderProvider).newHandleBuilder();
        artifactHandleBuilder.setAttribute(VersionOneFieldTemplates.ID, linkId);
        artifactHandleBuilder.setAttribute(ArtifactFields.TYPE, linkTypeValueWithLabel);
        return artifactHandleBuilder;
    }

    @Override
    @Nullable
    protected String convertToVersionOneValue(@Nullable ArtifactLink value) {
        // A null link writes as null and skips the handle lookups below.
        if (value != null) {
            ArtifactHandle handle = value.getTarget();
            // The target handle must carry ID as a Long and TYPE as a ValueWithLabel. Other types
            // fail with ClassCastException.
            Long artifactID = handle.getAttributeChecked(VersionOneFields.ID);
            String artifactType = handle
                    .getAttributeChecked(VersionOneFields.TYPE).getId();
            return VersionOneArtifactUtil.getCombinedId(artifactType, artifactID);
        }
        return null;
    }
}
