/*
 * Ensures an ArtifactLink points to an artifact in the same repository as the entity that holds
 * the link. The holding entity's repository is found from its concrete type, and the two
 * repository handles are compared for equality. A mismatch adds an error that is not tied to a
 * field.
 */
package com.selvovo.internal.artifacts.validation;

import com.google.common.base.Objects;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.TransitionBuilder;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class ArtifactLinkSameRepositoryConstraint implements ValidationConstraint<ArtifactLink> {

    @Override
    public void validate(ValidationStatus status, Entity entity, Field<?> field, @Nullable ArtifactLink value) {
        if (value == null) {
            return;
        }
        ArtifactRepositoryHandle entityRepositoryHandle = getRepositoryHandle(entity);
        ArtifactRepositoryHandle targetRepositoryHandle = value.getTarget().getRepositoryHandle();
        // Objects.equal treats two null handles as equal, so a missing handle on both sides
        // passes.
        if (!Objects.equal(entityRepositoryHandle, targetRepositoryHandle)) {
            status.addError("Artifact link target does not belong to the repository of the Artifact.");
        }
    }

    /**
     * Tests the entity types in order and uses the first match. Transitions and transition
     * builders reach the repository through their artifact handle. Any other entity type throws
     * IllegalStateException, which propagates out of validate.
     */
    ArtifactRepositoryHandle getRepositoryHandle(Entity entity) {
        if (entity instanceof Artifact) {
            return ((Artifact) entity).getRepositoryHandle();
        }
        if (entity instanceof Transition) {
            return ((Transition) entity).getArtifactHandle().getRepositoryHandle();
        }
        if (entity instanceof TransitionBuilder) {
            return (((TransitionBuilder) entity).getArtifactHandle().getRepositoryHandle());
        }
        if (entity instanceof ArtifactWorkingCopy) {
            return ((ArtifactWorkingCopy) entity).getRepositoryHandle();
        }
        throw new IllegalStateException(MessageFormat.format("Unexpected entity type {0}", entity.getClass()
                .getSimpleName()));
    }

}
