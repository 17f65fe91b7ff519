/*
 * Turns RTC resource properties into schema fields. It picks the first converter in a fixed list
 * whose canConvert accepts the property. That subclass builds a type-specific FieldBuilder, and
 * the shared steps then add identity, label, RTC type id, property URI and category flag, plus the
 * read-only or required flag. Callers can convert one property with convert, filter a list
 * beforehand with the predicate from supportedPropertyPredicate, or map a collection with the
 * Function from propertyToFieldFunction. Subclasses supply canConvert and createFieldBuilder and
 * may override isReadOnly to loosen the read-only rule.
 */
package com.selvovo.connector.ibm.rtc.convert.fields;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.RichTextFieldBuilder;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.connector.ibm.jazz.oslc.OslcConstants;
import com.selvovo.connector.ibm.rtc.RtcConstants;
import com.selvovo.connector.ibm.rtc.RtcVersion;
import com.selvovo.connector.ibm.rtc.schema.RtcFieldProperties;
import com.selvovo.connector.ibm.rtc.schema.RtcFields;
import com.selvovo.connector.ibm.rtc.schema.RtcResourceProperty;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public abstract class RtcAttributeToFieldConverter {

	/**
	 * converters are applied in this order. So the last entry has the least priority
	 */
	private static final RtcAttributeToFieldConverter[] CONVERTERS = { new RtcDateTimeFieldConverter(),
			new RtcEnumerationFieldConverter(), new RtcRichTextFieldConverter(), new RtcSinglePersonFieldConverter(),
			new RtcMultiPersonFieldConverter(), new RtcTagsFieldConverter(), new RtcLongFieldConverter(),
			new RtcBooleanFieldConverter(), new RtcEnumerationListFieldConverter(), new RtcDurationFieldConverter(),
			new RtcDoubleFieldConverter(), new RtcWorkItemFieldConverter(), new RtcWorkItemListFieldConverter(),
			new RtcStringListFieldConverter(), new RtcStringFieldConverter() };

	/**
	 * Lets callers drop properties that convert would reject. A property passes only if it is
	 * non-null and some converter claims it; the check uses getConverter alone, not the id special
	 * case in convert.
	 */
	public static Predicate<RtcResourceProperty> supportedPropertyPredicate() {
		return new Predicate<RtcResourceProperty>() {

			@Override
			public boolean apply(@Nullable RtcResourceProperty property) {
				return property != null && getConverter(property) != null;
			}
		};
	}

	/**
	 * The id "duration" is checked before any converter, so that property returns the shared
	 * ESTIMATE field and never goes through createField. Any other property that no converter
	 * claims raises ConnectorException instead of returning null.
	 */
	@Nullable
	public static Field<?> convert(RtcResourceProperty property, boolean creationSchema, RtcVersion version) {
		if (property.getId().equals("duration")) {
			// the duration property is mapped to RtcFields.ESTIMATE
			return RtcFields.ESTIMATE;
		}
		RtcAttributeToFieldConverter converter = getConverter(property);
		if (converter == null) {
			// In MessageFormat a doubled single quote prints one quote, so the message reads e.g.
			// Property 'Foo' of type 'bar' is not supported.
			throw new ConnectorException(MessageFormat.format("Property ''{0}'' of type ''{1}'' is not supported",
					property.getTitle(), property.getTypeId()));
		}

		return converter.createField(property, creationSchema, version);
	}

	/**
	 * Scans CONVERTERS front to back and returns the first match, so moving an entry changes which
	 * converter wins when several accept the same property. It returns null when none does.
	 */
	@Nullable
	private static RtcAttributeToFieldConverter getConverter(RtcResourceProperty property) {
		for (RtcAttributeToFieldConverter converter : CONVERTERS) {
			if (converter.canConvert(property)) {
				return converter;
			}
		}
		return null;
	}

	@Nullable
	private Field<?> createField(RtcResourceProperty property, boolean creationSchema, RtcVersion version) {
		// The subclass builder is made first, so identity, label and everything below are applied
		// on top of whatever the subclass already set.
		FieldBuilder<?, ?> builder = createFieldBuilder(property, creationSchema).identity(property.getId()).label(
				property.getTitle());
		// The cast relies on a builder whose type is RichText being a RichTextFieldBuilder, as the
		// rich text converter returns.
		if (RichText.class.equals(builder.getType())) {
			((RichTextFieldBuilder) builder).mediaType(getRichTextMediaType(property, version));

		}

		// These three properties are copied onto every converted field, so the RTC type id,
		// property URI and category flag travel with it.
		builder.property(RtcFieldProperties.TYPE_ID, property.getTypeId());
		builder.property(OslcConstants.PROPERTY_KEY_PROPERTY_URI, property.getPropertyUri());
		builder.property(RtcFieldProperties.IS_CATEGORY, property.isCategory());

		// Read-only wins: a property that is both read-only and required is marked only read-only.
		// Because isReadOnly is overridable, subclasses can keep fields editable that RTC reports
		// as read-only.
		if (isReadOnly(property)) {
			builder.readOnly();
		} else if (property.isRequired()) {
			builder.required();
		}

		return builder.create();
	}

	/**
	 * Chooses by type id and server version. "wiki" always gets the wiki type, and "html" gets
	 * extended HTML only when the version compares at or above 6.0.3. Everything else, including
	 * "mediumHtml" and "html" on an older server, gets basic HTML.
	 */
	private MediaType getRichTextMediaType(RtcResourceProperty property, RtcVersion version) {
		if (property.getTypeId().equals("wiki")) {
			return RtcConstants.MEDIA_TYPE_RTC_WIKI;
		} else if (version.compareTo(new RtcVersion("6.0.3")) >= 0 && property.getTypeId().equals("html")) {
			return RtcConstants.MEDIA_TYPE_RTC_EXTENDED_HTML;
		} else {
			return RtcConstants.MEDIA_TYPE_RTC_BASIC_HTML;
		}
	}

	protected boolean isReadOnly(RtcResourceProperty property) {
		return property.isReadOnly();
	}

	/**
	 * Called by getConverter on every lookup, from both convert and the support predicate;
	 * returning true claims the property unless an earlier converter in the list already did.
	 */
	protected abstract boolean canConvert(RtcResourceProperty property);

	/**
	 * Only the type-specific part is built here; createField adds identity, label, media type, the
	 * shared properties and the read-only or required flag afterwards.
	 */
	protected abstract FieldBuilder<?, ?> createFieldBuilder(RtcResourceProperty property, final boolean creationSchema);

	/**
	 * Adapter for Guava transforms over property lists. A null element fails at once in
	 * checkNotNull with NullPointerException, and an unsupported property still throws
	 * ConnectorException from convert.
	 */
	public static Function<RtcResourceProperty, Field<?>> propertyToFieldFunction(final boolean creationSchema,
			final RtcVersion version) {
		return new Function<RtcResourceProperty, Field<?>>() {

			@Override
			@Nullable
			public Field<?> apply(@Nullable RtcResourceProperty property) {
				return convert(Preconditions.checkNotNull(property), creationSchema, version);
			}
		};
	}

}
