/*
 * Plugs the connector's value handling into the shared conversion configuration: one strategy for
 * null values and a set of converter classes. Each converter covers one pair of model and entity
 * types, such as field values to labelled options, dates to longs, or web links to
 * delete-attachment requests. Nothing is converted here; the configuration receives class objects
 * and is what later uses them.
 */
package com.selvovo.connector.serena.businessmanager.convert.value;

import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.artifacts.spi.conversion.ValueConversionConfiguration;

/**
 * @goal Registers the null value strategy and the value converters with the conversion configuration.
 */

public class SbmValueConversionConfigurator extends Configurator<ValueConversionConfiguration> {

	@Override
	public void configure(ValueConversionConfiguration c) {
		// The null value strategy is registered apart from the converters, and before any of them.
		c.registerNullValueStrategy(SbmNullValueStrategy.class);

		// Converters are passed as classes, so this method creates no instances and holds no
		// converter state.
		c.registerConverter(SbmStringConverter.class);
		c.registerConverter(SbmRichTextConverter.class);
		c.registerConverter(SbmDateConverter.class);
		c.registerConverter(SbmBooleanConverter.class);
		c.registerConverter(SbmLongConverter.class);
		c.registerConverter(SbmDoubleConverter.class);
		c.registerConverter(SbmDurationConverter.class);
		c.registerConverter(SbmValueWithLabelConverter.class);
		c.registerConverter(SbmPersonConverter.class);
		c.registerConverter(SbmArtifactLinkConverter.class);
		c.registerConverter(SbmUserIdentifierPersonConverter.class);
		c.registerConverter(SbmStringValueWithLabelConverter.class);
		c.registerConverter(SbmStateIdentifierValueWithLabelConverter.class);
		c.registerConverter(SbmNoteCommentConverter.class);
		c.registerConverter(SbmAttachmentConverter.class);
		c.registerConverter(SbmItemLinkArtifactLinkConverter.class);
		c.registerConverter(SbmItemIdentifierArtifactLinkConverter.class);
		c.registerConverter(SbmUrlAttachmentWebLinkConverter.class);
		c.registerConverter(SbmCommentToCreateNoteAttachmentRequestConverter.class);
		c.registerConverter(SbmStringItemIdentifierConverter.class);
		c.registerConverter(SbmDateToLongConverter.class);
		c.registerConverter(SbmRichTextToStringConverter.class);
		c.registerConverter(SbmWebLinkToDeleteAttachmentRequestConverter.class);
		c.registerConverter(SbmArtifactLinkToDeleteAttachmentRequestConverter.class);
		c.registerConverter(SbmValueWithLabelToProjectIdentifierConverter.class);
		c.registerConverter(SbmValueWithLabelToSolutionIdentifierConverter.class);
		c.registerConverter(SbmFieldValueToRevisionConverter.class);
	}
}
