/*
 * Holds one-way converters that turn framework field values into PolarionCustomFieldValue objects.
 * Strings are passed through, numbers and booleans go through String.valueOf, and dates use the
 * UTC timestamp format from PolarionConstants. A labelled option keeps only its id, and rich text
 * keeps its content with its media type string. A list of options becomes a list of
 * PolarionTrackerObject ids. None of these converters maps values back to the entity side.
 */
package com.selvovo.connector.polarion.alm;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionCustomFieldValue;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionTrackerObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class PolarionToModelValueConverters {

    static class PolarionStringToCustomFieldValueConverter implements
            ToModelValueConverter<String, PolarionCustomFieldValue> {
        @Override
        public @Nullable
        PolarionCustomFieldValue toModelValue(Entity entity, Field<String> field, String value) {
            // The cast makes Java choose the constructor overload that takes a Serializable, not
            // any more specific overload.
            return new PolarionCustomFieldValue((Serializable) value);
        }
    }

    static class PolarionDateToCustomFieldValueConverter implements
            ToModelValueConverter<Date, PolarionCustomFieldValue> {
        @Override
        public @Nullable
        PolarionCustomFieldValue toModelValue(Entity entity, Field<Date> field, Date value) {
            // Builds a fresh UTC formatter on each call; a time 1.25 seconds into a minute ends in
            // :01.250Z.
            return new PolarionCustomFieldValue((Serializable) PolarionConstants.createDateTimeFormat().format(value));
        }
    }

    static class PolarionLongToCustomFieldValueConverter implements
            ToModelValueConverter<Long, PolarionCustomFieldValue> {
        @Override
        public @Nullable
        PolarionCustomFieldValue toModelValue(Entity entity, Field<Long> field, Long value) {
            // String.valueOf(Object) is the overload chosen, so 42 becomes "42" and a null Long
            // becomes the string "null".
            return new PolarionCustomFieldValue((Serializable) String.valueOf(value));
        }
    }

    static class PolarionValueWithLabelToCustomFieldValueConverter implements
            ToModelValueConverter<ValueWithLabel, PolarionCustomFieldValue> {
        @Override
        public @Nullable
        PolarionCustomFieldValue toModelValue(Entity entity, Field<ValueWithLabel> field, ValueWithLabel value) {
            // Only the option id is sent and the label is dropped. With no cast, this call
            // resolves to whichever constructor best matches the id's declared type.
            return new PolarionCustomFieldValue(value.getId());
        }
    }

    static class PolarionRichTextToCustomFieldValueConverter implements
            ToModelValueConverter<RichText, PolarionCustomFieldValue> {
        @Override
        public @Nullable
        PolarionCustomFieldValue toModelValue(Entity entity, Field<RichText> field, RichText value) {
            // Keeps the media type as its string form next to the content, through the
            // two-argument constructor.
            return new PolarionCustomFieldValue(value.getContent(), value.getMediaType().toString());
        }
    }

    static class PolarionBooleanToCustomFieldValueConverter implements
            ToModelValueConverter<Boolean, PolarionCustomFieldValue> {
        @Override
        public @Nullable
        PolarionCustomFieldValue toModelValue(Entity entity, Field<Boolean> field, Boolean value) {
            // true becomes "true", and a null Boolean becomes the string "null".
            return new PolarionCustomFieldValue((Serializable) String.valueOf(value));
        }

    }

    static class PolarionDoubleToCustomFieldValueConverter implements
            ToModelValueConverter<Double, PolarionCustomFieldValue> {
        @Override
        public @Nullable
        PolarionCustomFieldValue toModelValue(Entity entity, Field<Double> field, Double value) {
            // Uses the Double.toString form, so 2 becomes "2.0" and 1e10 becomes "1.0E10".
            return new PolarionCustomFieldValue((Serializable) String.valueOf(value));
        }
    }

    static class PolarionMultiValueWithLabelToCustomFieldValueConverter implements
            ToModelValueConverter<List<ValueWithLabel>, PolarionCustomFieldValue> {
        @Override
        public @Nullable
        PolarionCustomFieldValue toModelValue(Entity entity, Field<List<ValueWithLabel>> field,
                List<ValueWithLabel> value) {
            // Creates one PolarionTrackerObject per option, in list order. Duplicates are kept,
            // and an empty list gives a custom value that holds an empty list.
            List<PolarionTrackerObject> ids = new ArrayList<>();
            for (ValueWithLabel aValue : value) {
                ids.add(new PolarionTrackerObject(aValue.getId()));
            }
            return new PolarionCustomFieldValue(ids);
        }
    }

}
