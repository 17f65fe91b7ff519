/*
 * Registers this package's comment, person and attachment converters with the value conversion
 * configuration; MingleConnector lists this configurator among its configurator classes.
 */
package com.selvovo.connector.thoughtworks.mingle.convert;

import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.artifacts.spi.conversion.ValueConversionConfiguration;

public class MingleValueConversionConfigurator extends Configurator<ValueConversionConfiguration> {
	@Override
	public void configure(ValueConversionConfiguration configurable) {
		configurable.registerConverter(MingleCommentConverter.class);
		configurable.registerConverter(MinglePersonConverter.class);
		configurable.registerConverter(MingleAttachmentConverter.class);
	}
}
