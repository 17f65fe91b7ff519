/*
 * Registers the connector's value handling with the conversion configuration. This is one
 * null-value strategy plus thirteen converters covering dates, persons, revisions, links,
 * comments, rich text, formatted ids and strings, each passed as a class rather than an instance.
 */
package com.selvovo.connector.hp.alm;

import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.artifacts.spi.conversion.ValueConversionConfiguration;
import com.selvovo.connector.hp.alm.convert.values.HpAlmArtifactLinkConverter;
import com.selvovo.connector.hp.alm.convert.values.HpAlmContainerLinkConverter;
import com.selvovo.connector.hp.alm.convert.values.HpAlmDateConverter;
import com.selvovo.connector.hp.alm.convert.values.HpAlmFormattedIdConverter;
import com.selvovo.connector.hp.alm.convert.values.HpAlmMultiArtifactLinkConverter;
import com.selvovo.connector.hp.alm.convert.values.HpAlmNullValueStrategy;
import com.selvovo.connector.hp.alm.convert.values.HpAlmParsingCommentConverter;
import com.selvovo.connector.hp.alm.convert.values.HpAlmPersonAndCommentConverter;
import com.selvovo.connector.hp.alm.convert.values.HpAlmPersonHandleConverter;
import com.selvovo.connector.hp.alm.convert.values.HpAlmRevisionConverter;
import com.selvovo.connector.hp.alm.convert.values.HpAlmRichTextConverter;
import com.selvovo.connector.hp.alm.convert.values.HpAlmStringConverter;
import com.selvovo.connector.hp.alm.convert.values.HpAlmSyntheticDateConverter;
import com.selvovo.connector.hp.alm.convert.values.HpAlmWebLinkConverter;

public class HpAlmValueConversionConfigurator extends Configurator<ValueConversionConfiguration> {
	@Override
	public void configure(ValueConversionConfiguration configurable) {
		// The null-value strategy is registered separately from the converters through its own
		// method.
		configurable.registerNullValueStrategy(HpAlmNullValueStrategy.class);
		// Converters are given as classes, so none receives constructor arguments from this
		// configurator.
		configurable.registerConverter(HpAlmDateConverter.class);
		configurable.registerConverter(HpAlmPersonHandleConverter.class);
		configurable.registerConverter(HpAlmRevisionConverter.class);
		configurable.registerConverter(HpAlmWebLinkConverter.class);
		configurable.registerConverter(HpAlmMultiArtifactLinkConverter.class);
		configurable.registerConverter(HpAlmParsingCommentConverter.class);
		configurable.registerConverter(HpAlmPersonAndCommentConverter.class);
		configurable.registerConverter(HpAlmRichTextConverter.class);
		configurable.registerConverter(HpAlmSyntheticDateConverter.class);
		configurable.registerConverter(HpAlmFormattedIdConverter.class);
		configurable.registerConverter(HpAlmStringConverter.class);
		configurable.registerConverter(HpAlmContainerLinkConverter.class);
		configurable.registerConverter(HpAlmArtifactLinkConverter.class);
	}
}
