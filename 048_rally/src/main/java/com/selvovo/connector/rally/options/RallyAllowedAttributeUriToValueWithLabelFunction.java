/*
 * Guava function that turns a reference-valued allowed attribute value into a ValueWithLabel
 * through a URI converter chosen for the field and repository. A reference URI that is the literal
 * text "null" yields null instead, and the feature options operation drops such results.
 */
package com.selvovo.connector.rally.options;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.convert.RallyUriConverter;
import com.selvovo.connector.rally.model.AllowedAttributeValue;

import org.eclipse.jdt.annotation.Nullable;

public class RallyAllowedAttributeUriToValueWithLabelFunction implements Function<AllowedAttributeValue, ValueWithLabel> {

    private final Field<?> field;
    private final ArtifactRepository repository;

    public RallyAllowedAttributeUriToValueWithLabelFunction(Field<?> field, ArtifactRepository repository) {
        this.field = field;
        this.repository = repository;
    }

    @Override
    public @Nullable
    ValueWithLabel apply(@Nullable AllowedAttributeValue input) {
        // The converter is looked up again on every apply call; if none exists, checkNotNull
        // throws NullPointerException with a message naming the field.
        RallyUriConverter uriConverter = RallyUriConverter.forValueWithLabelConversion(repository, field);
        uriConverter = Preconditions.checkNotNull(uriConverter, "No UriConverter available for field %s", field.logIdentity());
        // A null input also fails fast with NullPointerException; the list operation filters nulls
        // out before calling this.
        AllowedAttributeValue allowedValue = Preconditions.checkNotNull(input);

        // This is a string comparison, so a Java null URI would throw here rather than return
        // null.
        if (allowedValue.getReferenceUri().equals("null")) {
            return null; // Uri was "null" string literally.
        }

        return uriConverter.toValueWithLabel(allowedValue);
    }

}
