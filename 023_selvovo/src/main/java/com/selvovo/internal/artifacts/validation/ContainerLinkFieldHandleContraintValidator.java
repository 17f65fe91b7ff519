/*
 * Requires a container-link field whose value points at a target artifact handle to also declare
 * the target-attribute-value constraint. doValidate inspects the field's own constraints, not the
 * entity. It adds an error naming the field and the target's display string when a link with a
 * target sits on a field that lacks the constraint.
 */
package com.selvovo.internal.artifacts.validation;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.ContainerLinkFieldConstraints;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;
import com.selvovo.internal.artifacts.schema.constraint.ContainerLinkFieldHandleConstraintConfiguration;

import org.eclipse.jdt.annotation.Nullable;

public class ContainerLinkFieldHandleContraintValidator
		extends ConstraintValidator<ContainerLink, ContainerLinkFieldHandleConstraintConfiguration> {

	@Override
	protected void doValidate(Entity entity,
			Field<?> field,
			@Nullable ContainerLink value) {
		if (value != null) {
			boolean isHandleBased = value.getTarget() != null;
			boolean hasRequiredTargetAttributeValue = field.getConstraints()
					.hasConstraint(ContainerLinkFieldConstraints.TARGET_ATTRIBUTE_VALUE);
			// Null values, links without a target, and fields that declare the constraint all
			// pass.
			if (isHandleBased && !hasRequiredTargetAttributeValue) {
				// checkNotNull does not trip here because isHandleBased has already seen a
				// non-null target.
				addError(
						"Expected ContainerLink field {0} to have requiresTargetAttribute value constraint, as ContainerLink value has a target {1}",
						field.logIdentity(), Preconditions.checkNotNull(value.getTarget()).getDisplayString());
			}
		}
	}

}
