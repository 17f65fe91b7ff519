/*
 * Maps a Mingle property description to a schema Field in three steps. It picks the first
 * registered subclass whose canConvert accepts the property. That subclass creates a type-specific
 * builder. Shared settings are then applied: identity from the property id, label from its name,
 * the required flag, transition-only handling and the custom-field marker. isSupported lets
 * callers test a property first, because convert throws ConnectorException when no subclass
 * matches.
 */
package com.selvovo.connector.thoughtworks.mingle.convert.fields;

import com.google.common.collect.Lists;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.connector.thoughtworks.mingle.model.MingleProperty;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public abstract class MinglePropertyToFieldConverter {

	/**
	 * Order decides overlaps. String excludes managed properties and single-select comes second,
	 * so every managed property becomes a value-with-label field; for example, a managed property
	 * described as "Any number" does not become a double field.
	 */
	private static final List<MinglePropertyToFieldConverter> CONVERTERS = Lists.newArrayList(
			new MingleStringFieldConverter(), new MingleSingleSelectFieldConverter(),
			new MinglePersonFieldConverter(), new MingleDoubleFieldConverter(),
			new MingleDateFieldConverter());

	/**
	 * Uses the same first-match search as getConverter, so true means convert will not throw; null
	 * is never supported.
	 */
	public static boolean isSupported(@Nullable MingleProperty property) {
		return property == null ? false
				: CONVERTERS.stream() //
						.filter(c -> c.canConvert(property)) //
						.findFirst() //
						.isPresent();
	}

	@Nullable
	public static Field<?> convert(@Nullable MingleProperty property, boolean forTransition) {
		if (property == null) {
			return null;
		}
		MinglePropertyToFieldConverter converter = getConverter(property);
		return converter.createField(property, forTransition);
	}

	/**
	 * The message quotes the name and data type; a null value among them is printed by
	 * MessageFormat as "null".
	 */
	private static MinglePropertyToFieldConverter getConverter(MingleProperty property) {
		return CONVERTERS.stream() //
				.filter(c -> c.canConvert(property)) //
				.findFirst() //
				.orElseThrow(() -> new ConnectorException(
						MessageFormat.format("Attribute ''{0}'' of type ''{1}'' is not supported", property.getName(),
								property.getDataType())));
	}

	protected abstract boolean canConvert(MingleProperty property);

	protected abstract FieldBuilder<?, ?> createFieldBuilder(MingleProperty property);

	@Nullable
	private Field<?> createField(MingleProperty property, boolean forTransition) {
		String id = property.getId();
		// A property without an id produces no field, and the caller gets null rather than an
		// exception.
		if (id == null) {
			return null;
		}
		return createField(property, id, forTransition);
	}

	private Field<?> createField(MingleProperty property, String id, boolean forTransition) {
		FieldBuilder<?, ?> builder = createFieldBuilder(property) //
				.identity(id);

		handleLabel(builder, property);
		handleRequired(builder, property);
		handleTransition(builder, property, forTransition);

		builder.property(MinglePropertyKeys.PROPERTY_IS_CUSTOM_FIELD, true);
		return builder.create();
	}

	private void handleLabel(FieldBuilder<?, ?> builder, MingleProperty property) {
		String label = property.getName();
		if (label != null) {
			builder.label(label);
		}
	}

	private void handleRequired(FieldBuilder<?, ?> builder, MingleProperty property) {
		if (property.isRequired()) {
			builder.required();
		}
	}

	/**
	 * Transition-only fields are always flagged, but they become read-only only when forTransition
	 * is false.
	 */
	private void handleTransition(FieldBuilder<?, ?> builder, MingleProperty property, boolean forTransition) {
		if (property.isTransitionOnly()) {
			builder.property(MinglePropertyKeys.PROPERTY_IS_TRANSITION_ONLY_FIELD, true);

			if (!forTransition) {
				builder.readOnly();
			}
		}
	}

}
