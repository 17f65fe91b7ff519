/*
 * Maps an attachment's content-location path to an absolute URI on the repository host. It is
 * read-only: any attempt to write it back throws.
 */
package com.selvovo.connector.versionone.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.connector.versionone.BuilderProvider;
import com.selvovo.connector.versionone.model.VersionOneAsset;

import java.net.URI;

import org.eclipse.jdt.annotation.Nullable;

class VersionOneAttachmentUriConverter extends VersionOneFieldValueConverter<URI> {

    public VersionOneAttachmentUriConverter(Field<?> field) {
        super(field);
    }

    @Override
    @Nullable
    public URI convertToArtifactValue(@Nullable String value, VersionOneAsset asset, Entity entity,
            ArtifactOptionsProvider optionsProvider, BuilderProvider builderProvider) {
        if (value == null) {
            return null;
        }
        URI location = builderProvider.repositoryLocation();
        return URI.create(location.getScheme() + "://" + location.getAuthority() + value);
    }

    @Override
    @Nullable
    protected String convertToVersionOneValue(@Nullable URI value) {
        // Any write attempt fails, including a null value.
        throw new UnsupportedOperationException(
                "The attachment content location is a read-only field. Cannot write to server.");
    }

}
