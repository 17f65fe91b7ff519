/*
 * Registers value conversion for the remote service: a null-value strategy first, then fifteen
 * converter classes, three of them small nested adapters defined here. Each nested adapter
 * implements ToEntityValueConverter for one source type. The adapters turn a Double of hours, a
 * Reference or a raw map into a Duration, a PersonHandle or a ValueWithLabel, delegating to an
 * inherited helper or to Reference.
 */
package com.selvovo.connector.rally;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ValueConversionConfiguration;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.convert.RallyAbstractToPersonHandleConverter;
import com.selvovo.connector.rally.convert.RallyArtifactLinkConverter;
import com.selvovo.connector.rally.convert.RallyAttachmentConverter;
import com.selvovo.connector.rally.convert.RallyChangesConverter;
import com.selvovo.connector.rally.convert.RallyCommentConverter;
import com.selvovo.connector.rally.convert.RallyDateValueConverter;
import com.selvovo.connector.rally.convert.RallyDurationConverter;
import com.selvovo.connector.rally.convert.RallyIterationConverter;
import com.selvovo.connector.rally.convert.RallyMultiSelectConverter;
import com.selvovo.connector.rally.convert.RallyNullValueStrategy;
import com.selvovo.connector.rally.convert.RallyPersonConverter;
import com.selvovo.connector.rally.convert.RallyStringDurationConverter;
import com.selvovo.connector.rally.convert.RallyValueWithLabelConverter;
import com.selvovo.connector.rally.convert.RallyWeblinkAsStringConverter;
import com.selvovo.connector.rally.convert.RallyWorklogConverter;
import com.selvovo.connector.rally.model.Reference;

import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

public class RallyValueConversionConfigurator extends Configurator<ValueConversionConfiguration> {

	/**
	 * Adapts numeric hour values to Duration by reusing the hour conversion inherited from
	 * RallyDurationConverter. String durations are handled by the separately registered
	 * RallyStringDurationConverter.
	 */
	private static class RallyDoubleDurationConverter extends RallyDurationConverter implements ToEntityValueConverter<Double, Duration> {

		@Override
		public @Nullable Duration toEntityValue(Entity fromEntity, Field<Duration> fromField,
				Double source) {
			return convertHoursDoubleToDuration(source);
		}

		
	}
	
	/**
	 * Maps a user Reference to a PersonHandle through toPersonHandle, inherited from the abstract
	 * person-handle converter, and returns whatever that method gives, null included.
	 */
	private static class RallyReferenceToPersonHandleConverter extends RallyAbstractToPersonHandleConverter implements
			ToEntityValueConverter<Reference, PersonHandle> {

		@Override
		public @Nullable PersonHandle toEntityValue(Entity fromEntity,
				Field<PersonHandle> fromField, Reference userReference) {
			return toPersonHandle(userReference);
		}

		
	}

	/**
	 * Wraps an untyped map in a Reference and lets it build the labelled value, so any map that
	 * Reference accepts can fill a ValueWithLabel field.
	 */
	private static class RallyMapToValueWithLabelConverter implements ToEntityValueConverter<Map<String, Object>, ValueWithLabel> {

		@Override
		public @Nullable ValueWithLabel toEntityValue(Entity fromEntity,
				Field<ValueWithLabel> fromField, Map<String, Object> map) {
			return new Reference(map).toValueWithLabel();
		}
		
	}

	@Override
	public void configure(ValueConversionConfiguration configurable) {
		// The null-value strategy is registered before any converter, and both the strategy and
		// the converters are passed as classes rather than instances.
		configurable.registerNullValueStrategy(RallyNullValueStrategy.class);
		
		configurable.registerConverter(RallyValueWithLabelConverter.class);
		configurable.registerConverter(RallyMapToValueWithLabelConverter.class);
		configurable.registerConverter(RallyMultiSelectConverter.class);
		configurable.registerConverter(RallyDoubleDurationConverter.class);
		configurable.registerConverter(RallyStringDurationConverter.class);
		configurable.registerConverter(RallyReferenceToPersonHandleConverter.class);
		configurable.registerConverter(RallyPersonConverter.class);
		configurable.registerConverter(RallyDateValueConverter.class);
		configurable.registerConverter(RallyWeblinkAsStringConverter.class);
		configurable.registerConverter(RallyArtifactLinkConverter.class);
		configurable.registerConverter(RallyCommentConverter.class);
		configurable.registerConverter(RallyAttachmentConverter.class);
		configurable.registerConverter(RallyWorklogConverter.class);
		configurable.registerConverter(RallyChangesConverter.class);
		configurable.registerConverter(RallyIterationConverter.class);
	}

}
