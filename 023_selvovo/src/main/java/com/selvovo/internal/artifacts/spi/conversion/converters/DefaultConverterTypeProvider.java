/*
 * Gathers the built-in value converters and reports their classes for registration. Each nested
 * class turns one kind of value into a field's entity type, turns an entity value back into a
 * model value, or does both. The only fields are two static date formatters shared by all
 * instances. getDefaultConverterTypes reflects over the nested classes and appends three
 * standalone converters from this package, so a class nested here is registered without further
 * changes.
 */
package com.selvovo.internal.artifacts.spi.conversion.converters;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldConstraints;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.schema.constraint.DateTimeFieldConstraints;
import com.selvovo.artifacts.schema.constraint.RichTextFieldConstraints;
import com.selvovo.artifacts.spi.conversion.Converter;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.Dates;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.internal.artifacts.types.NumericRevision;
import com.selvovo.internal.artifacts.types.TimestampRevision;

import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Provides the converter types that are available by default: all converters nested in this class plus the
 * standalone ValueWithLabel and ContainerLink converters.
 * 
 */
public class DefaultConverterTypeProvider {
    static class StringBooleanValueConverter implements ToEntityValueConverter<String, Boolean>,
	    ToModelValueConverter<Boolean, String> {

	@Override
	public Boolean toEntityValue(Entity entity, Field<Boolean> field, String value) {
	    // Only "true", in any letter case, gives true. Any other text, including null or empty,
	    // becomes false instead of failing.
	    return Boolean.parseBoolean(value);
	}

	@Override
	public String toModelValue(Entity entity, Field<Boolean> field, Boolean value) {
	    return String.valueOf(value);
	}
    }

    static class LongFieldStringValueConverter implements ToEntityValueConverter<String, Long>,
	    ToModelValueConverter<Long, String> {

	@Override
	@Nullable
	public Long toEntityValue(Entity entity, Field<Long> field, String value) {
	    // Null or empty text clears the field instead of reaching parseLong. Other non-numeric
	    // text still throws NumberFormatException.
	    if (Strings.isNullOrEmpty(value)) {
		return null;
	    }
	    return Long.parseLong(value);
	}

	@Override
	public String toModelValue(Entity entity, Field<Long> field, Long value) {
	    return String.valueOf(value);
	}
    }

    static class LongStringFieldValueConverter implements ToEntityValueConverter<Long, String> {

	@SuppressWarnings("nullness")
	@Override
	@Nullable
	public String toEntityValue(Entity entity, Field<String> field, Long value) {
	    // Gives the decimal text, so 42 becomes "42".
	    return String.valueOf(value);
	}
    }

    static class IntegerStringFieldValueConverter implements ToEntityValueConverter<Integer, String> {

	@SuppressWarnings("nullness")
	@Override
	@Nullable
	public String toEntityValue(Entity entity, Field<String> field, Integer value) {
	    return String.valueOf(value);
	}
    }

    static class UriStringValueConverter implements ToEntityValueConverter<String, URI>,
	    ToModelValueConverter<URI, String> {

	@Override
	@Nullable
	public URI toEntityValue(Entity entity, Field<URI> field, String value) {
	    // Null or empty text maps to null. Malformed URI text throws
	    // IllegalArgumentException.
	    if (Strings.isNullOrEmpty(value)) {
		return null;
	    }
	    return URI.create(value);
	}

	@SuppressWarnings("nullness")
	@Override
	public String toModelValue(Entity entity, Field<URI> field, URI value) {
	    return value.toString();
	}
    }

    static class DoubleStringValueConverter implements ToEntityValueConverter<String, Double>,
	    ToModelValueConverter<Double, String> {

	@Override
	@Nullable
	public Double toEntityValue(Entity entity, Field<Double> field, String value) {
	    // Null or empty text clears the field. Double.valueOf also accepts forms such as "1e3" and
	    // "NaN", and throws NumberFormatException for other text.
	    if (Strings.isNullOrEmpty(value)) {
		return null;
	    }
	    return Double.valueOf(value);
	}

	@Override
	public String toModelValue(Entity entity, Field<Double> field, Double value) {
	    return String.valueOf(value);
	}
    }

    static class RichTextStringValueConverter implements ToEntityValueConverter<String, RichText>,
	    ToModelValueConverter<RichText, String> {

	@Override
	@Nullable
	public RichText toEntityValue(Entity entity, Field<RichText> field, String value) {
	    // The media type comes from the field's MEDIA_TYPE_RANGE constraint configuration, so the
	    // same text is typed according to the field it is written to.
	    return RichText.create(value, field.getConstraints()
		    .getConfiguration(RichTextFieldConstraints.MEDIA_TYPE_RANGE).getType());
	}

	@Override
	@Nullable
	public String toModelValue(Entity entity, Field<RichText> field, RichText value) {
	    // Empty rich text is reported as null rather than as an empty string, so the model sees no
	    // value.
	    if (value.isEmpty()) {
		return null;
	    } else {
		return value.getContent();
	    }
	}
    }

    static class StringRevisionValueConverter implements ToEntityValueConverter<String, Revision>,
	    ToModelValueConverter<Revision, String> {

	@Override
	@Nullable
	public Revision toEntityValue(Entity entity, Field<Revision> field, String value) {
	    // Empty text means no revision rather than a string-based revision with empty content.
	    if (Strings.isNullOrEmpty(value)) {
		return null;
	    }
	    return Revision.stringBased(Preconditions.checkNotNull(value));
	}

	@Override
	@Nullable
	public String toModelValue(Entity entity, Field<Revision> field, Revision value) {
	    // Only toString of the wrapped value is used, so this works whatever the value's type.
	    return value.getValue().toString();
	}
    }

    static class DateRevisionValueConverter implements ToEntityValueConverter<Date, Revision>,
	    ToModelValueConverter<Revision, Date> {

	@Override
	@Nullable
	public Revision toEntityValue(Entity entity, Field<Revision> field, Date value) {
	    return Revision.timeBased(value);
	}

	@SuppressWarnings("nullness")
	@Override
	@Nullable
	public Date toModelValue(Entity entity, Field<Revision> field, Revision value) {
	    // Only timestamp revisions can become a Date. Any other kind throws IllegalStateException
	    // naming both class names, and this check guards the cast below.
	    Preconditions.checkState(
		    value instanceof TimestampRevision,
		    MessageFormat.format("Cannot convert {0} to Date, expected a {1}", value.getClass()
			    .getSimpleName(), TimestampRevision.class.getSimpleName()));
	    return (Date) value.getValue();
	}
    }

    static class LongRevisionValueConverter implements ToEntityValueConverter<Long, Revision>,
	    ToModelValueConverter<Revision, Long> {

	@Override
	@Nullable
	public Revision toEntityValue(Entity entity, Field<Revision> field, Long value) {
	    return Revision.numberBased(value);
	}

	@SuppressWarnings("nullness")
	@Override
	@Nullable
	public Long toModelValue(Entity entity, Field<Revision> field, Revision value) {
	    // Only numeric revisions can become a Long. Any other kind throws IllegalStateException
	    // naming both class names before the cast below is reached.
	    Preconditions.checkState(
		    value instanceof NumericRevision,
		    MessageFormat.format("Cannot convert {0} to Long, expected a {1}", value.getClass()
			    .getSimpleName(), NumericRevision.class.getSimpleName()));
	    return (Long) value.getValue();
	}
    }

    static class StringDateValueConverter implements ToEntityValueConverter<String, Date>,
	    ToModelValueConverter<Date, String> {
	/**
	 * DATETIMES uses the builder's default pattern, and DATES writes day-only text in
	 * year-month-day order.
	 */
	private static final Dates DATETIMES = Dates.newDatesBuilder().create();
	private static final Dates DATES = Dates.newDatesBuilder().withFormatPattern("yyyy-MM-dd").create();

	@Override
	@Nullable
	public Date toEntityValue(Entity entity, Field<Date> field, String value) {
	    if (Strings.isNullOrEmpty(value)) {
		return null;
	    } else {
		// Text is always parsed with the full DATETIMES format. The day-only pattern is applied
		// only when formatting.
		return DATETIMES.parse(value);
	    }
	}

	@SuppressWarnings("nullness")
	@Override
	@Nullable
	public String toModelValue(Entity entity, Field<Date> field, Date value) {
	    FieldConstraints constraints = field.getConstraints();
	    // Fields whose precision is days are written without a time part; every other field gets
	    // the default datetime output.
	    if (isDatePrecisionField(constraints)) {
		return DATES.format(value);
	    } else {
		return DATETIMES.format(value);
	    }
	}

	private boolean isDatePrecisionField(FieldConstraints constraints) {
	    // hasConstraint is checked first, so a field without a precision constraint never has its
	    // configuration requested and falls back to full datetime output.
	    return constraints.hasConstraint(DateTimeFieldConstraints.PRECISION)
		    && constraints.getConfiguration(DateTimeFieldConstraints.PRECISION).getPrecision()
			    .equals(TimeUnit.DAYS);
	}
    }

    static class DoubleLongValueConverter implements ToEntityValueConverter<Double, Long> {

	@Override
	@Nullable
	public Long toEntityValue(Entity entity, Field<Long> field, Double value) {
	    // longValue truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
	    return value.longValue();
	}
    }

    static class IntegerLongValueConverter implements ToEntityValueConverter<Integer, Long> {

	@Override
	@Nullable
	public Long toEntityValue(Entity entity, Field<Long> field, Integer value) {
	    return value.longValue();
	}
    }

    static class IntegerDateValueConverter implements ToEntityValueConverter<Integer, Date> {

	@Override
	@Nullable
	public Date toEntityValue(Entity entity, Field<Date> field, Integer value) {
	    // The integer is widened to long and read as milliseconds since the epoch, so 1000 is one
	    // second after it.
	    return new Date(value);
	}

    }

    static class LongDateValueConverter implements ToEntityValueConverter<Long, Date> {

	@Override
	@Nullable
	public Date toEntityValue(Entity entity, Field<Date> field, Long value) {
	    // The value is read as milliseconds since the epoch, the same as in the integer variant
	    // above.
	    return new Date(value);
	}

    }

    static class ToValueWithLabelValueConverter implements
	    ToEntityValueConverter<ValueWithLabels.ToValueWithLabel, ValueWithLabel> {

	@Override
	@Nullable
	public ValueWithLabel toEntityValue(Entity entity, Field<ValueWithLabel> field,
		ValueWithLabels.ToValueWithLabel value) {
	    return value.toValueWithLabel();
	}

    }

    static class PersonHandleStringConverter implements ToModelValueConverter<PersonHandle, String> {

	@Override
	@Nullable
	public String toModelValue(Entity entity, Field<PersonHandle> field, PersonHandle value) {
	    // The person ID attribute is turned into text with toString. A missing attribute yields
	    // null rather than the text "null".
	    return Objects.toString(value.getAttribute(StandardFields.PERSON_ID), null);
	}

    }

    static class PersonHandleLongConverter implements ToModelValueConverter<PersonHandle, Long> {

	@Override
	@Nullable
	public Long toModelValue(Entity entity, Field<PersonHandle> field, PersonHandle value) {
	    Object id = value.getAttribute(StandardFields.PERSON_ID);
	    // Only a Long person ID is accepted. An ID of any other type throws IllegalStateException
	    // naming its class.
	    Preconditions.checkState(
		    id instanceof Long,
		    MessageFormat.format(
			    "Cannot convert {0} person id to Long, expected a person id of type Long", id.getClass()
				    .getSimpleName()));
	    return (Long) id;
	}

    }

    /**
     * Builds a new list on each call: first the nested converter classes in the order reflection
     * reports them, then the three standalone converters.
     */
    @SuppressWarnings("unchecked")
    public List<Class<? extends Converter>> getDefaultConverterTypes() {
	List<Class<? extends Converter>> converters = new ArrayList<Class<? extends Converter>>();
	// Every class declared inside this one is listed, so each class nested here must be a
	// converter type for the unchecked cast to hold.
	Class<? extends Converter>[] localConverters = (Class<? extends Converter>[]) (DefaultConverterTypeProvider.class
		.getDeclaredClasses());
	converters.addAll(Arrays.asList(localConverters));

	// These three are declared in their own files, so the reflection above does not find them and
	// they are added by name.
	converters.add(ValueWithLabelStringValueConverter.class);
	converters.add(ValueWithLabelLongValueConverter.class);
	converters.add(ContainerLinkStringConverter.class);
	return converters;
    }
}
