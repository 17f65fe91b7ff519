/*
 * Checks that an artifact link targets an artifact in the same repository as the entity that holds
 * the link. doValidate gets the holder's repository handle from getRepositoryHandle and compares
 * it with the link target's handle using equals. It adds a single error when they differ.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.TransitionBuilder;
import com.selvovo.internal.artifacts.schema.constraint.ArtifactLinkSameRepositoryConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;

import org.eclipse.jdt.annotation.Nullable;

public class ArtifactLinkSameRepositoryValidator
		extends ConstraintValidator<ArtifactLink, ArtifactLinkSameRepositoryConfiguration> {

	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable ArtifactLink value) {
		if (value != null) {
			ArtifactRepositoryHandle entityRepositoryHandle = getRepositoryHandle(entity);
			ArtifactRepositoryHandle targetRepositoryHandle = value.getTarget().getRepositoryHandle();
			// When the entity kind is not recognised the handle is null and the check is skipped;
			// a null link value is skipped as well.
			if (entityRepositoryHandle != null && !entityRepositoryHandle.equals(targetRepositoryHandle)) {
				addError("Artifact link target does not belong to the repository of the Artifact.");
			}
		}
	}

	/**
	 * Tests the entity against four kinds in order: Artifact, Transition, TransitionBuilder and
	 * ArtifactWorkingCopy. Any other Entity yields null, so the link on it is not checked.
	 */
	@Nullable
	ArtifactRepositoryHandle getRepositoryHandle(Entity entity) {
		if (entity instanceof Artifact) {
			return ((Artifact) entity).getRepositoryHandle();
		}
		if (entity instanceof Transition) {
			return ((Transition) entity).getRepositoryHandle();
		}
		if (entity instanceof TransitionBuilder) {
			return ((TransitionBuilder) entity).getRepositoryHandle();
		}
		if (entity instanceof ArtifactWorkingCopy) {
			return ((ArtifactWorkingCopy) entity).getRepositoryHandle();
		}
		return null;
	}

}
