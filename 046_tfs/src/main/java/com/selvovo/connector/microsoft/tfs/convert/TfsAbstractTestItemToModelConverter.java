/*
 * Base for converters that turn entity fields into plain model values. canConvertField limits
 * fields to a fixed set of types, and convertFieldValue uses the shared conversion to produce a
 * list of maps, a map of strings or a string for each field.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

public abstract class TfsAbstractTestItemToModelConverter {

	/**
	 * A field qualifies if its type or its component type is listed, so a List field of
	 * ValueWithLabel is accepted through its component type.
	 */
	private static final List<Class<?>> SUPPORTED_FIELD_TYPES = Arrays
			.asList(ArtifactLink.class, ContainerLink.class, Boolean.class, Date.class, RichText.class,
					PersonHandle.class, String.class, ValueWithLabel.class);

	/**
	 * Single-value reference types become string maps instead of plain strings.
	 */
	private static final List<Class<?>> SINGLE_VALUE_FIELD_TYPES_CONVERTED_TO_MAP = Arrays.asList(ArtifactLink.class,
			ContainerLink.class, PersonHandle.class);

	/**
	 * List fields whose elements are of these types become lists of maps; ValueWithLabel is here
	 * but not in the single-value map list, so a single ValueWithLabel becomes a string unless its
	 * template is component or configuration.
	 */
	private static final List<Class<?>> MULTI_VALUE_FIELD_TYPES_CONVERTED_TO_LIST_OF_MAPS = Arrays
			.asList(ArtifactLink.class, ContainerLink.class, PersonHandle.class, ValueWithLabel.class);

	protected final ToModelValueConversion conversion;

	public TfsAbstractTestItemToModelConverter(ToModelValueConversion conversion) {
		this.conversion = conversion;
	}

	protected static boolean canConvertField(Field<?> field) {
		return fieldTypeOrComponentIsInCollection(field, SUPPORTED_FIELD_TYPES);
	}

	private static boolean fieldTypeOrComponentIsInCollection(Field<?> field, List<Class<?>> collection) {
		return collection.contains(field.getType()) || collection.contains(field.getComponentType());
	}

	protected @Nullable Object convertFieldValue(Field<?> field) {
		// The list check runs first, so a List field of PersonHandle becomes a list of maps even
		// though a single PersonHandle becomes a string map; anything matched by neither check is
		// converted to String.
		if (shouldConvertFieldValueToListOfMaps(field)) {
			return conversion.convertValueOf(field).toListOf(Map.class);
		}

		if (shouldConvertFieldValueToMap(field)) {
			return conversion.convertValueOf(field).toMapOf(String.class, String.class);
		}

		return conversion.convertValueOf(field).to(String.class);
	}

	private static boolean shouldConvertFieldValueToListOfMaps(Field<?> field) {
		// The type must be exactly List; other collection types fall through to the later checks.
		return List.class.equals(field.getType())
				&& MULTI_VALUE_FIELD_TYPES_CONVERTED_TO_LIST_OF_MAPS.contains(field.getComponentType());
	}

	private static boolean shouldConvertFieldValueToMap(Field<?> field) {
		// The component and configuration templates are forced to maps by template, whatever their
		// field type.
		return ArtifactFields.COMPONENT.equals(field.getFieldTemplate())
				|| TfsFieldTemplates.CONFIGURATION.equals(field.getFieldTemplate())
				|| SINGLE_VALUE_FIELD_TYPES_CONVERTED_TO_MAP.contains(field.getType());
	}
}
