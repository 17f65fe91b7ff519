/*
 * Turns both sides of an attribute mapping into literals by setting each attribute's caster to its
 * value in single quotes, so Open becomes 'Open'. Attribute 0 takes sourceValue and attribute 1
 * takes targetValue, so the mapping needs at least two attributes.
 */
package com.selvovo.internal.sync.studio.ui.model.operations;

import com.selvovo.sync.core.persistence.AttributeMapping;
import com.selvovo.sync.core.persistence.AttributeMapping.Attribute;

/**
 * Operation to create a literal value from/to an AttributeMapping
 * 
 * 
 */
public class SetLiteralValueOperation implements Runnable {

	private final AttributeMapping attributeMapping;
	private final String sourceValue;
	private final String targetValue;

	public SetLiteralValueOperation(AttributeMapping attributeMapping, String sourceValue, String targetValue) {
		this.attributeMapping = attributeMapping;
		this.sourceValue = sourceValue;
		this.targetValue = targetValue;
	}

	@Override
	public void run() {
		Attribute sourceAttribute = attributeMapping.getAttribute().get(0);
		sourceAttribute.setCaster("'" + sourceValue + "'");
		Attribute targetAttribute = attributeMapping.getAttribute().get(1);
		targetAttribute.setCaster("'" + targetValue + "'");
	}

}
