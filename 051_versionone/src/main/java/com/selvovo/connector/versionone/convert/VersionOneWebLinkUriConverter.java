/*
 * Converts web link strings to URI values and back. Strings that fail URI parsing are logged and
 * become null instead of failing the whole conversion; null passes through in both directions.
 */
package com.selvovo.connector.versionone.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.connector.versionone.BuilderProvider;
import com.selvovo.connector.versionone.model.VersionOneAsset;

import java.net.URI;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class VersionOneWebLinkUriConverter extends VersionOneFieldValueConverter<URI> {

    private final Logger LOG = LoggerFactory.getLogger(VersionOneWebLinkUriConverter.class);

    @Override
    @Nullable
    URI convertToArtifactValue(@Nullable String value, VersionOneAsset asset, Entity entity,
            ArtifactOptionsProvider optionsProvider, BuilderProvider builderProvider) {

        return value == null ? null : convertOrNull(value);
    }

    @Nullable
    private URI convertOrNull(String value) {
        try {
            return URI.create(value);
        } catch (IllegalArgumentException e) {
            LOG.info("Unable to convert weblink ({}) to URI. Skipping value.", value, e);
            return null;
        }
    }

    @Override
    @Nullable
    protected String convertToVersionOneValue(@Nullable URI value) {
        // Writing back uses the URI's string form, so a value that came from VersionOne
        // round-trips as text.
        return value == null ? null : value.toString();
    }

    public VersionOneWebLinkUriConverter(Field<?> field) {
        super(field);
    }
}
