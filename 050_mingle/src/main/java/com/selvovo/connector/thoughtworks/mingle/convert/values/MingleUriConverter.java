/*
 * Passes URI field values through unchanged on read and writes them in ASCII form.
 */
package com.selvovo.connector.thoughtworks.mingle.convert.values;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;

import java.net.URI;

import org.eclipse.jdt.annotation.Nullable;

public class MingleUriConverter extends MingleFieldValueConverter<URI> {

    protected MingleUriConverter(Field<URI> field) {
        super(field);
    }

    @Override
    @Nullable
    public URI convertToTypedValue(@Nullable Object oValue, ArtifactService service, Entity entity) {
        // Non-null input must already be a URI, or the cast throws ClassCastException.
        return oValue == null ? null : (URI) oValue;
    }

    @Override
    @Nullable
    public String convertToString(@Nullable URI value) {
        // toASCIIString percent-encodes non-ASCII characters, so Mingle receives pure ASCII text.
        return value == null ? null : value.toASCIIString();
    }

}
