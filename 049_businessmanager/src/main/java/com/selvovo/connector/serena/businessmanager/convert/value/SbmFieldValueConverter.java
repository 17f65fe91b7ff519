/*
 * Maps between the list of SbmFieldValue entries the server holds for one field and the single
 * typed attribute value stored on an artifact. forField picks a concrete subclass from the field's
 * Java type, and createListValueConverter does the same by element type for list fields. Each
 * converter keeps its field: setTypedValue converts server values and writes the result into a
 * working copy, while getServerValues reads the attribute from an entity and converts it back.
 * Subclasses supply only the two abstract conversion methods.
 */
package com.selvovo.connector.serena.businessmanager.convert.value;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationState;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.model.SbmFieldValue;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Convert a list of {@link SbmFieldValue}s from the server into an Attribute value and back.
 */
public abstract class SbmFieldValueConverter<T> {

    /**
     * Branches are tried in order and the first match wins; isAssignableFrom is true when the
     * field type equals the listed class or is one of its supertypes, so a field typed Object
     * would take the String branch. The unchecked casts rely on that test.
     */
    @SuppressWarnings("unchecked")
    public static <T> SbmFieldValueConverter<T> forField(Field<T> field) {
        if (field.getType().isAssignableFrom(String.class)) {
            return (SbmFieldValueConverter<T>) new SbmStringConverter((Field<String>) field);
        } else if (field.getType().isAssignableFrom(RichText.class)) {
            return (SbmFieldValueConverter<T>) new SbmRichTextConverter((Field<RichText>) field);
        } else if (field.getType().isAssignableFrom(Date.class)) {
            return (SbmFieldValueConverter<T>) new SbmDateConverter((Field<Date>) field);
        } else if (field.getType().isAssignableFrom(ArtifactLink.class)) {
            return (SbmFieldValueConverter<T>) new SbmArtifactLinkConverter((Field<ArtifactLink>) field);
        } else if (field.getType().isAssignableFrom(ValueWithLabel.class)) {
            return (SbmFieldValueConverter<T>) new SbmValueWithLabelConverter((Field<ValueWithLabel>) field);
        } else if (field.getType().isAssignableFrom(Boolean.class)) {
            return (SbmFieldValueConverter<T>) new SbmBooleanConverter((Field<Boolean>) field);
        } else if (field.getType().isAssignableFrom(Long.class)) {
            return (SbmFieldValueConverter<T>) new SbmLongConverter((Field<Long>) field);
        } else if (field.getType().isAssignableFrom(Double.class)) {
            return (SbmFieldValueConverter<T>) new SbmDoubleConverter((Field<Double>) field);
        } else if (field.getType().isAssignableFrom(List.class)) {
            // List fields are split again by element type, since the element class decides which
            // converter applies.
            return createListValueConverter(field);
        } else if (field.getType().isAssignableFrom(PersonHandle.class)) {
            return (SbmFieldValueConverter<T>) new SbmPersonConverter((Field<PersonHandle>) field);
        } else if (field.getType().isAssignableFrom(Duration.class)) {
            return (SbmFieldValueConverter<T>) new SbmDurationConverter((Field<Duration>) field);
        } else {
            // Any type with no branch fails here; the doubled single quotes are MessageFormat's
            // escape for a literal quote, so a field typed java.net.URI gives a message starting
            // Field type 'java.net.URI'.
            throw new UnsupportedOperationException(MessageFormat.format(
                    "Field type ''{0}'' for field ''{1}'' is not supported", field.getType().getName(),
                    field.logIdentity()));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> SbmFieldValueConverter<T> createListValueConverter(Field<T> field) {
        // checkNotNull throws NullPointerException when a list field declares no component type,
        // before any branch is tried.
        final Class<?> componentType = Preconditions.checkNotNull(field.getComponentType());
        if (componentType.isAssignableFrom(ArtifactLink.class)) {
            return (SbmFieldValueConverter<T>) new SbmMultipleArtifactLinksConverter(
                    (Field<List<ArtifactLink>>) field);
        } else if (componentType.isAssignableFrom(ValueWithLabel.class)) {
            return (SbmFieldValueConverter<T>) new SbmMultiValueWithLabelConverter(
                    (Field<List<ValueWithLabel>>) field);
        } else if (componentType.isAssignableFrom(PersonHandle.class)) {
            return (SbmFieldValueConverter<T>) new SbmMultiPersonConverter((Field<List<PersonHandle>>) field);
        } else {
            // Reports both the list type and its element type, since only the element type decided
            // the failure.
            throw new UnsupportedOperationException(MessageFormat.format(
                    "Field type ''{0}'' of ''{1}'' for field ''{2}'' is not supported", field.getType().getName(),
                    componentType.getName(), field.logIdentity()));
        }
    }

    /**
     * Set once in the constructor and used by every subclass to read, write or look up values for
     * this attribute.
     */
    protected final Field<T> field;

    protected SbmFieldValueConverter(Field<T> field) {
        this.field = field;
    }

    /**
     * Takes every helper any subclass might need and passes them all through; each subclass uses
     * only what it needs, for example the link converters use typeLookup and artifactService.
     */
    public void setTypedValue(ArtifactWorkingCopy workingCopy, List<SbmFieldValue> values,
            ArtifactHandleBuilder typeLookup, ArtifactService artifactService, AuthenticationState credentials,
            SbmUserCache userCache, SoapClient soapClient) {
        // The converted value may be null, for example when a single-value converter receives an
        // empty list, and it is still passed to setAttribute.
        workingCopy.setAttribute(field,
                convertToTypedValue(values, typeLookup, artifactService, credentials, userCache, soapClient));
    }

    public List<SbmFieldValue> getServerValues(Entity entity) {
        // The attribute may be absent, so convertToServerValues must accept null.
        T attributeValue = entity.getAttribute(field);
        return convertToServerValues(attributeValue);
    }

    protected abstract @Nullable T convertToTypedValue(List<SbmFieldValue> values, ArtifactHandleBuilder typeLookup,
            ArtifactService artifactService, AuthenticationState credentials, SbmUserCache userCache,
            SoapClient soapClient);

    /**
     * The list converters and the single-value base return a new list here, empty for a null
     * value.
     */
    protected abstract List<SbmFieldValue> convertToServerValues(@Nullable T value);

}
