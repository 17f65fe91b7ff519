/*
 * Writes date formats into the caster configurations of both attributes of a mapping. The formats
 * are mirrored, so the source side's source format is the target side's target format and vice
 * versa. Any missing configuration is created and attached along the way.
 */
package com.selvovo.internal.sync.studio.ui.model.operations;

import com.selvovo.sync.core.persistence.AttributeMapping;
import com.selvovo.sync.core.persistence.AttributeMapping.Attribute;
import com.selvovo.sync.core.persistence.CasterConfiguration;

/**
 * Operation to set the source/target format for the CasterConfiguration of a date caster
 * 
 * 
 */
public class SetDateCasterFormatOperation implements Runnable {

	private final AttributeMapping attributeMapping;
	private final String sourceFormat;
	private final String targetFormat;

	public SetDateCasterFormatOperation(AttributeMapping mapping, String sourceFormat, String targetFormat) {
		this.attributeMapping = mapping;
		this.sourceFormat = sourceFormat;
		this.targetFormat = targetFormat;
	}

	@Override
	public void run() {

		Attribute sourceAttribute = attributeMapping.getAttribute().get(0);
		Attribute targetAttribute = attributeMapping.getAttribute().get(1);

		CasterConfiguration sourceConfiguration = getConfiguration(sourceAttribute);
		CasterConfiguration targetConfiguration = getConfiguration(targetAttribute);

		// A null format leaves the existing values alone. For example, sourceFormat yyyy-MM-dd
		// becomes attribute 0's source format and attribute 1's target format.
		if (sourceFormat != null) {
			sourceConfiguration.setSourceFormat(sourceFormat);
			targetConfiguration.setTargetFormat(sourceFormat);
		}
		if (targetFormat != null) {
			sourceConfiguration.setTargetFormat(targetFormat);
			targetConfiguration.setSourceFormat(targetFormat);
		}

	}

	/**
	 * Returns the attribute's configuration, first creating and attaching an empty one if none
	 * exists, so later writes land on the attribute.
	 */
	private CasterConfiguration getConfiguration(Attribute attribute) {
		CasterConfiguration configuration = attribute.getCasterConfiguration();
		if (configuration == null) {
			configuration = new CasterConfiguration();
			attribute.setCasterConfiguration(configuration);
		}
		return configuration;
	}

}
