/*
 * Declares the constraints for container-link fields: one without settings, and one that makes a
 * link depend on the value of a labelled-value field.
 */
package com.selvovo.artifacts.schema.constraint;

import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.internal.artifacts.schema.constraint.ContainerLinkFlatHierarchyConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.ContainerLinkRequiresAttributeValueConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.DefaultFieldConstraint;
import com.selvovo.internal.artifacts.validation.ContainerLinkRequiresAttributeValueValidator;
import com.selvovo.internal.artifacts.validation.NoopValidator;

public class ContainerLinkFieldConstraints {

	/**
	 * Typed by NoFieldConstraintConfiguration since the rule has no settings; the factory builds a
	 * NoopValidator without handing it c.
	 */
	public static final FieldConstraint<ContainerLink, NoFieldConstraintConfiguration> FLAT_HIERARCHY = new DefaultFieldConstraint<>(
			ContainerLinkFlatHierarchyConfiguration.class, (c) -> new NoopValidator<>());

	/**
	 * Shares the LinkRequiresAttributeValue type with
	 * ArtifactLinkFieldConstraints.TARGET_ATTRIBUTE_VALUE, but uses the container-link
	 * configuration and validator classes.
	 */
	public static final FieldConstraint<ContainerLink, LinkRequiresAttributeValue> TARGET_ATTRIBUTE_VALUE = new DefaultFieldConstraint<>(
			ContainerLinkRequiresAttributeValueConfiguration.class,
			(c) -> new ContainerLinkRequiresAttributeValueValidator(c));
}
