/*
 * Registers the TFS REST value converters and the TFS null-value strategy with the value
 * conversion configuration. Each call passes a class rather than an instance, so the configuration
 * builds the converters itself.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.artifacts.spi.conversion.ValueConversionConfiguration;

public class TfsRestValueConversionConfigurator extends Configurator<ValueConversionConfiguration> {

	@Override
	public void configure(ValueConversionConfiguration configurable) {
		configurable.registerConverter(TfsRestStringToMultiValueWithLabelConverter.class);
		configurable.registerConverter(TfsRestArtifactLinkAsMapConverter.class);
		configurable.registerConverter(TfsRestContainerLinkAsMapConverter.class);
		configurable.registerConverter(TfsRestArtifactLinkAsListConverter.class);
		configurable.registerConverter(TfsRestArtifactLinkAsRelationConverter.class);
		configurable.registerConverter(TfsRestAttachmentConverter.class);
		configurable.registerConverter(TfsRestMultiArtifactLinkAsListOfMapsConverter.class);
		configurable.registerConverter(TfsRestMultiArtifactLinkToListOfRelationsConverter.class);
		configurable.registerConverter(TfsRestDateConverter.class);
		configurable.registerConverter(TfsRestLongFromStringConverter.class);
		configurable.registerConverter(TfsRestLongFromMapConverter.class);
		configurable.registerConverter(TfsRestValueWithLabelToMapConverter.class);
		configurable.registerConverter(TfsRestValueWithLabelToStringConverter.class);
		configurable.registerConverter(TfsRestMultiValueWithLabelToListOfMapsConverter.class);
		configurable.registerConverter(TfsRestPersonHandleAsStringConverter.class);
		configurable.registerConverter(TfsRestPersonHandleAsMapConverter.class);
		configurable.registerConverter(TfsRestWebLinkToListOfRelationsConverter.class);
		configurable.registerConverter(TfsRestCommentConverter.class);
		configurable.registerConverter(TfsRestRichTextFromStringConverter.class);
		// The string-to-URI converter is registered here for field conversion, but its static
		// getUriFromValue can also be called directly without going through the configuration.
		configurable.registerConverter(TfsRestStringToUriConverter.class);
		// The null-value strategy is registered through its own method, separate from the
		// converters.
		configurable.registerNullValueStrategy(TfsNullValueStrategy.class);
	}

}
