package com.selvovo.connector.polarion.alm;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.artifacts.spi.conversion.NullValueStrategy;
import com.selvovo.artifacts.spi.conversion.ValueConversionConfiguration;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionCustomFieldValue;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionRichText;

import java.lang.reflect.Type;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Configuration of converters used in the connector SPI.
 * 
 */
public class PolarionValueConversionConfigurator extends Configurator<ValueConversionConfiguration> {

	/**
	 * Registers the null value strategy, the one-way Polarion-to-custom-field converters and the
	 * two-way converters.
	 */
	@Override
	public void configure(ValueConversionConfiguration configurable) {
		// null value strategy
		configurable.registerNullValueStrategy(PolarionNullValueStrategy.class);

		// polarion to Custom Field converters
		configurable.registerConverter(PolarionToModelValueConverters.PolarionStringToCustomFieldValueConverter.class);
		configurable.registerConverter(PolarionToModelValueConverters.PolarionDateToCustomFieldValueConverter.class);
		configurable.registerConverter(PolarionToModelValueConverters.PolarionLongToCustomFieldValueConverter.class);
		configurable
				.registerConverter(PolarionToModelValueConverters.PolarionValueWithLabelToCustomFieldValueConverter.class);
		configurable.registerConverter(PolarionToModelValueConverters.PolarionRichTextToCustomFieldValueConverter.class);
		configurable.registerConverter(PolarionToModelValueConverters.PolarionBooleanToCustomFieldValueConverter.class);
		configurable.registerConverter(PolarionToModelValueConverters.PolarionDoubleToCustomFieldValueConverter.class);
		configurable
				.registerConverter(PolarionToModelValueConverters.PolarionMultiValueWithLabelToCustomFieldValueConverter.class);

		// model to polarion two-way converters
		configurable.registerConverter(PolarionTwoWayConverters.PolarionTrackerObjectConverter.class);
		configurable.registerConverter(PolarionTwoWayConverters.PolarionRichTextConverter.class);
		configurable.registerConverter(PolarionTwoWayConverters.PolarionUserConverter.class);
	}

	/**
	 * Strategy for handling null values.
	 * <p>
	 * The {@link #toEntityNullValue(Entity, Field)} method is a convertor that converts null values found in the
	 * model to what should be stored in an entity. The {@link #toModelNullValue(Entity, Field, Type)} method is a
	 * convertor for entity values that are null and that should be replaced with something non-null in the model;
	 * 
	 */
	static class PolarionNullValueStrategy implements NullValueStrategy {

		@Override
		@Nullable
		public Object toEntityNullValue(Entity entity, Field<?> field) {
			// Model nulls are always stored in the entity as null, whatever the field.
			return null;
		}

		@Override
		@Nullable
		public Object toModelNullValue(Entity entity, Field<?> field, Type targetType) {
			// Rich text targets get an empty HTML value instead of null.
			if (targetType == PolarionRichText.class) {
				return new PolarionRichText("", MediaType.TEXT_HTML.toString());
			} else if (targetType == PolarionCustomFieldValue.class) {
				// Custom field values get an empty HTML body only when the schema field is rich
				// text. All other custom fields get a default-constructed value.
				if (field.getType() == RichText.class) {
					return new PolarionCustomFieldValue("", MediaType.TEXT_HTML.toString());
				}
				return new PolarionCustomFieldValue();
			} else if (targetType == String.class && field.getType() == Boolean.class) {
				return Boolean.FALSE;
			}

			// The String-with-Boolean-field case is tested above, before this broader String
			// check. Moving it below this check would make it unreachable.
			if (targetType == String.class || targetType == Long.class || targetType == Boolean.class
					|| targetType == Double.class) {
				// write an empty string to pass this to polarion
				return "";
			}

			// Any other target type keeps its null.
			return null;
		}

	}
}
