/*
 * Concrete value-with-label that forwards id, label, optional properties and optional option tags
 * to ValueWithLabel.
 */
package com.selvovo.internal.artifacts.types;

import com.selvovo.artifacts.types.StandardOptionTag;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Map;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

public class DefaultValueWithLabel extends ValueWithLabel {

	/**
	 * properties and standardOptionTags may be null and are passed to the base class as given.
	 */
	public DefaultValueWithLabel(String id, String label, @Nullable Map<String, String> properties,
			@Nullable Set<StandardOptionTag> standardOptionTags) {
		super(id, label, properties, standardOptionTags);
	}

	/**
	 * Delegates to the base getter unchanged.
	 */
	@Override
	public Map<String, String> getProperties() {
		return super.getProperties();
	}
}
