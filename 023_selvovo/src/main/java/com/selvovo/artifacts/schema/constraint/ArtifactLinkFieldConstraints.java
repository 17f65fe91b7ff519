/*
 * Holds the one constraint available to artifact-link fields.
 */
package com.selvovo.artifacts.schema.constraint;

import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.internal.artifacts.schema.constraint.ArtifactLinkRequiresAttributeValueConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.DefaultFieldConstraint;
import com.selvovo.internal.artifacts.validation.ArtifactLinkRequiresAttributeValueValidator;

public class ArtifactLinkFieldConstraints {

	/**
	 * The constant is typed by the public LinkRequiresAttributeValue, while construction takes the
	 * internal configuration class and a lambda that hands each configuration c to a new
	 * validator.
	 */
	public static final FieldConstraint<ArtifactLink, LinkRequiresAttributeValue> TARGET_ATTRIBUTE_VALUE = new DefaultFieldConstraint<>(
			ArtifactLinkRequiresAttributeValueConfiguration.class,
			(c) -> new ArtifactLinkRequiresAttributeValueValidator(c));
}
