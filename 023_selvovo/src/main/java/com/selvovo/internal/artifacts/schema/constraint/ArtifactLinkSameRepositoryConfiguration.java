/*
 * Holds no properties, so all instances of this class are equal.
 */
package com.selvovo.internal.artifacts.schema.constraint;

public class ArtifactLinkSameRepositoryConfiguration extends ConstraintConfiguration implements
		InternalConstraintConfiguration {

}
