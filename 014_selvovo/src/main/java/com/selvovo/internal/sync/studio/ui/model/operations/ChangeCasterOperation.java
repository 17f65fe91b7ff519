package com.selvovo.internal.sync.studio.ui.model.operations;

import com.selvovo.sync.core.persistence.AttributeMapping;
import com.selvovo.sync.core.persistence.AttributeMapping.Attribute;

/**
 * Operation to change the caster used by both sides of an AttributeMapping
 * 
 * 
 */
public class ChangeCasterOperation implements Runnable {

	private final AttributeMapping attributeMapping;
	private final String caster;

	public ChangeCasterOperation(AttributeMapping mapping, String caster) {
		this.attributeMapping = mapping;
		this.caster = caster;
	}

	@Override
	public void run() {
		// Index 0 is the source and index 1 the target; fewer than two attributes throws
		// IndexOutOfBoundsException.
		Attribute sourceAttribute = attributeMapping.getAttribute().get(0);
		Attribute targetAttribute = attributeMapping.getAttribute().get(1);

		// assign new caster
		sourceAttribute.setCaster(caster);
		targetAttribute.setCaster(caster);

		// remove any existing configuration
		sourceAttribute.setCasterConfiguration(null);
		targetAttribute.setCasterConfiguration(null);
	}

}
