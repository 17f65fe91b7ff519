package com.selvovo.connector.polarion.alm.convert.field;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.connector.polarion.alm.PolarionConstants;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionCustomField;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public abstract class PolarionFieldConverter {

	/**
	 * Converters are checked in array order and the first match wins. The suffix checks don't
	 * overlap: "ns:ArrayOfEnumOptionId" does not end with ":EnumOptionId".
	 */
	private static final PolarionFieldConverter[] CONVERTERS = new PolarionFieldConverter[] {
			new PolarionTextFieldConverter(), new PolarionDateTimeFieldConverter(), new PolarionDateFieldConverter(),
			new PolarionLongFieldConverter(), new PolarionValueWithLabelFieldConverter(),
			new PolarionRichTextFieldConverter(), new PolarionBooleanFieldConverter(),
			new PolarionMultiPersonFieldConverter(), new PolarionDoubleFieldConverter(),
			new PolarionMultiValueWithLabelFieldConverter() };

	/**
	 * False for null fields, for an empty id or name, and for types no converter accepts.
	 */
	public static boolean isSupported(@Nullable PolarionCustomField field) {
		return field == null ? false : getConverter(field) != null;
	}

	@Nullable
	private static PolarionFieldConverter getConverter(PolarionCustomField field) {
		if (hasEmptyFieldIdOrLabel(field)) {
			return null;
		}
		for (PolarionFieldConverter converter : CONVERTERS) {
			if (converter.canConvert(field)) {
				return converter;
			}
		}
		return null;
	}

	/**
	 * Creates a schema field from the given polarion custom field. The conversion is done based on the polarion
	 * attribute type.
	 * 
	 * @param field
	 *            the given polarion custom field
	 * @return the resulting schema field, or null if the field is missing or has an empty id or label
	 */
	@Nullable
	public static Field<?> convert(@Nullable PolarionCustomField field) {
		// A null or empty id or name gives null. A usable field of an unknown type throws instead.
		if (field == null || hasEmptyFieldIdOrLabel(field)) {
			return null;
		}
		PolarionFieldConverter converter = getConverter(field);
		if (converter == null) {
			throw new ConnectorException(MessageFormat.format("Attribute ''{0}'' of type ''{1}'' is not supported",
					field.getName(), field.getType()));
		}
		return converter.createField(field);
	}

	private static boolean hasEmptyFieldIdOrLabel(PolarionCustomField field) {
		String id = field.getId();
		String name = field.getName();
		// Empty means null or the empty string, so whitespace-only values pass.
		return id == null || name == null || id.equals("") || name.equals("");
	}

	@SuppressWarnings("unchecked")
	private Field<?> createField(PolarionCustomField field) {
		// Cannot fail here, since convert has already rejected null ids and names.
		String fieldId = Preconditions.checkNotNull(field.getId());
		String fieldName = Preconditions.checkNotNull(field.getName());
		FieldBuilder<?, ?> builder = createFieldBuilder(field).identity(fieldId).label(fieldName);
		String description = field.getDescription();
		if (description != null) {
			builder.description(description);
		}
		// A null required flag is treated as not required.
		Boolean isRequired = field.isRequired();
		if (isRequired != null && isRequired) {
			builder.required();
		}
		// mark the field as custom field in order to correctly convert it back
		// for treating as Polarion custom field on write
		builder.property(PolarionConstants.PROPERTY_IS_CUSTOM_FIELD, Boolean.TRUE);
		return builder.create();
	}

	protected abstract FieldBuilder<?, ?> createFieldBuilder(PolarionCustomField field);

	protected abstract boolean canConvert(PolarionCustomField field);

}
