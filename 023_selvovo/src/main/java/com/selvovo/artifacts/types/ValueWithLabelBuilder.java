/*
 * Collects an id, a label, properties and tags, then create builds a DefaultValueWithLabel from
 * them. The id and label must be set first, or create throws NullPointerException. The copy
 * constructor seeds all four from an existing value, so a copy can be edited and rebuilt.
 */
package com.selvovo.artifacts.types;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.internal.artifacts.types.DefaultValueWithLabel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

@NoExtend
public class ValueWithLabelBuilder {
	private @Nullable String id;
	private @Nullable String label;

	/**
	 * These start empty and only grow. A later property with the same key replaces the earlier
	 * value, and duplicate tags collapse in the set.
	 */
	private final Map<String, String> properties;
	private final Set<StandardOptionTag> standardOptionTags;

	public ValueWithLabelBuilder id(String id) {
		this.id = id;
		return this;
	}

	public ValueWithLabelBuilder label(String label) {
		this.label = label;
		return this;
	}

	public ValueWithLabelBuilder property(String key, String value) {
		this.properties.put(key, value);
		return this;
	}

	public ValueWithLabelBuilder properties(Map<String, String> properties) {
		this.properties.putAll(properties);
		return this;
	}

	public ValueWithLabelBuilder tag(StandardOptionTag tag) {
		this.standardOptionTags.add(tag);
		return this;
	}

	/**
	 * The same map and set are passed on every call, so create can run repeatedly and sees any
	 * properties or tags added in between.
	 */
	public ValueWithLabel create() {
		return new DefaultValueWithLabel(
				Preconditions.checkNotNull(this.id, "The id of a %s cannot be null.",
						ValueWithLabel.class.getSimpleName()),
				Preconditions.checkNotNull(this.label, "The label of a %s cannot be null.",
						ValueWithLabel.class.getSimpleName()),
				properties, standardOptionTags);
	}

	ValueWithLabelBuilder() {
		this.properties = new HashMap<>();
		this.standardOptionTags = new HashSet<>();
	}

	ValueWithLabelBuilder(ValueWithLabel valueWithLabel) {
		this.properties = new HashMap<>();
		this.standardOptionTags = new HashSet<>();

		Preconditions.checkNotNull(valueWithLabel);
		this.id = valueWithLabel.getId();
		this.label = valueWithLabel.getLabel();
		// getProperties and getTags return empty collections when the source has none, so putAll
		// and addAll need no null check.
		this.properties.putAll(valueWithLabel.getProperties());
		this.standardOptionTags.addAll(valueWithLabel.getTags());
	}
}
