/*
 * Base for converters that move one artifact field's value between Mingle's representation and a
 * typed Java value. forField inspects the field's declared type and returns the matching concrete
 * converter; subclass constructors are protected, so outside this package forField is the way to
 * get one. Each subclass implements convertToTypedValue for reading from Mingle and
 * convertToString for writing. addProperty ties the write direction to a card: it reads the field
 * from an artifact, turns it into text and stores it under the field's label.
 */
package com.selvovo.connector.thoughtworks.mingle.convert.values;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.thoughtworks.mingle.model.PropertyHolder;

import java.net.URI;
import java.text.MessageFormat;
import java.util.Date;

import org.eclipse.jdt.annotation.Nullable;

public abstract class MingleFieldValueConverter<T> {
    /**
     * The field this converter handles; subclasses read its constraints to pick date formats and
     * rich-text media types.
     */
    protected final Field<T> field;

    protected MingleFieldValueConverter(Field<T> field) {
        super();
        this.field = field;
    }

    @Nullable
    public abstract T convertToTypedValue(@Nullable Object mingleValue, ArtifactService service, Entity entity);

    @Nullable
    public abstract String convertToString(@Nullable T typedValue);

    @SuppressWarnings("unchecked")
    public static <T> MingleFieldValueConverter<T> forField(Field<T> field) {
        // Checks run in order and the first match wins. isAssignableFrom asks whether the field
        // type accepts the candidate class, so a field typed as Object already matches String here
        // and gets the string converter.
        if (field.getType().isAssignableFrom(String.class)) {
            return (MingleFieldValueConverter<T>) new MingleStringConverter((Field<String>) field);
        }
        if (field.getType().isAssignableFrom(ValueWithLabel.class)) {
            return (MingleFieldValueConverter<T>) new ValueWithLabelConverter((Field<ValueWithLabel>) field);
        }
        if (field.getType().isAssignableFrom(Revision.class)) {
            return (MingleFieldValueConverter<T>) new MingleRevisionConverter((Field<Revision>) field);
        }
        if (field.getType().isAssignableFrom(RichText.class)) {
            return (MingleFieldValueConverter<T>) new MingleRichTextConverter((Field<RichText>) field);
        }
        if (field.getType().isAssignableFrom(Date.class)) {
            return (MingleFieldValueConverter<T>) new MingleDateTimeConverter((Field<Date>) field);
        }
        if (field.getType().isAssignableFrom(URI.class)) {
            return (MingleFieldValueConverter<T>) new MingleUriConverter((Field<URI>) field);
        }
        if (field.getType().isAssignableFrom(PersonHandle.class)) {
            return (MingleFieldValueConverter<T>) new MinglePersonConverter((Field<PersonHandle>) field);
        }
        if (field.getType().isAssignableFrom(Double.class)) {
            return (MingleFieldValueConverter<T>) new MingleDoubleConverter((Field<Double>) field);
        }

        // Any type outside the eight handled ones, such as Integer, fails at once with the type
        // name and the field's log identity.
        throw new UnsupportedOperationException(MessageFormat.format(
                "Field type ''{0}'' for field ''{1}'' is not supported", field.getType().getName(),
                field.logIdentity()));
    }

    public void addProperty(Artifact task, PropertyHolder card) {
        @Nullable
        String propertyValue = forField(field).convertToString(task.getAttribute(field));
        card.addProperty(field.getLabel(), propertyValue);
    }
    
}
