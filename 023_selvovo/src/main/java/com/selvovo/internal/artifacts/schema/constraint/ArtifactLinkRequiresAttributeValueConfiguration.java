/*
 * Configures a link constraint that pairs a ValueWithLabel field template with a non-empty set of
 * option identifiers. Both are stored in the inherited property map under FIELD and VALUE and are
 * read back through getValue.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.constraint.LinkRequiresAttributeValue;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class ArtifactLinkRequiresAttributeValueConfiguration extends ConstraintConfiguration implements
		LinkRequiresAttributeValue {

	/**
	 * The identifiers differ from the container link variant, so keys from the two classes are
	 * never equal.
	 */
	static final ConstraintProperty<FieldTemplate<ValueWithLabel>> FIELD = ConstraintProperty
			.fieldTemplateProperty("artifactLinkRequiresAttributeField");
	static final ConstraintProperty<Set<String>> VALUE = ConstraintProperty.multiStringProperty("artifactLinkRequiresAttributeValue");

	public ArtifactLinkRequiresAttributeValueConfiguration(FieldTemplate<ValueWithLabel> field, Collection<String> validOptionIds) {
		// copyOf snapshots the caller's collection and collapses duplicates. The emptiness check
		// runs after super, so an empty collection still throws IllegalArgumentException.
		super(FIELD, field, VALUE, ImmutableSet.copyOf(validOptionIds));
		Preconditions.checkArgument(!validOptionIds.isEmpty(), "Must provide at least one value for validOptionIds");
	}

	/**
	 * Copies an existing property map and does not repeat the emptiness check.
	 */
	protected ArtifactLinkRequiresAttributeValueConfiguration(Map<ConstraintProperty<?>, Object> values) {
		super(values);
	}

	@Override
	public FieldTemplate<ValueWithLabel> getFieldTemplate() {
		return getValue(FIELD);
	}

	@Override
	public Set<String> getValues() {
		return getValue(VALUE);
	}
}
