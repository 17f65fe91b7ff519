/*
 * Converts between a VersionOne scope ID and a ContainerLink. On read, the ID becomes the link's
 * id and the asset's "Scope.Name" attribute becomes its summary. On write, only IDs of the form
 * "Scope:" followed by digits pass; any other ID, or a link with no ID, raises a
 * ValidationException tied to this field.
 */
package com.selvovo.connector.versionone.convert;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.versionone.BuilderProvider;
import com.selvovo.connector.versionone.model.VersionOneAsset;
import com.selvovo.connector.versionone.model.VersionOneAssetAttribute;

import java.text.MessageFormat;
import java.util.regex.Pattern;

import org.eclipse.jdt.annotation.Nullable;

public class VersionOneContainerLinkConverter extends VersionOneFieldValueConverter<ContainerLink> {

    public VersionOneContainerLinkConverter(Field<ContainerLink> field) {
        super(field);
    }

    @Override
    @Nullable
    public ContainerLink convertToArtifactValue(@Nullable String value, VersionOneAsset asset, Entity entity,
            ArtifactOptionsProvider optionsProvider,
            BuilderProvider builderProvider) {
        // Both null and empty strings mean no container.
        if (Strings.isNullOrEmpty(value)) {
            return null;
        }
        return ContainerLink.newBuilder().id(Preconditions.checkNotNull(value))
                .summary(getScopeName(asset))
                .create();
    }

    @Override
    @Nullable
    public String convertToVersionOneValue(@Nullable ContainerLink value) {
        String id = value == null ? null : value.getId();
        // A null link writes as null and bypasses validation.
        if (value == null) {
            return null;
        }
        // Pattern.matches requires the whole string to match. "Scope:42" passes, while "Scope:",
        // "Story:42" and "Scope:4a" are rejected.
        if (id == null || !Pattern.matches("Scope:(\\d){1,}$", id)) {
            throw validationException(id, field);
        }
        return id;
    }

    private String getScopeName(VersionOneAsset asset) {
        // When the asset lacks the name attribute or its value, a placeholder naming the field is
        // used, so the summary is never null.
        VersionOneAssetAttribute attribute = asset.getAttribute("Scope.Name");
        return attribute == null || attribute.getSingleValue() == null ? MessageFormat
                .format("[no summary for {0} available]", field.logIdentity()) : Preconditions.checkNotNull(attribute
                .getSingleValue());
    }

    private ValidationException validationException(@Nullable String id, Field<?> containerLinkField) {
        // The error is registered against the container-link field so validation reports point at
        // it.
        ValidationStatus status = new ValidationStatus();
        status.addError(MessageFormat.format("Container link has invalid ID {0}.", id), containerLinkField);
        return new ValidationException(status);
    }
}
