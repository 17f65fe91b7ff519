/*
 * Checks that a container link has a target artifact and that the target's option-valued attribute
 * carries one of a configured set of ids. The attribute is named by a configured field template.
 * doValidate runs the presence check and then the value check. A missing target makes
 * getTargetValue return null, which skips the value check, so one link gets at most one error.
 */
package com.selvovo.internal.artifacts.validation;

import com.google.common.base.Joiner;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.constraint.LinkRequiresAttributeValue;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;

import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

public class ContainerLinkRequiresAttributeValueValidator
		extends ConstraintValidator<ContainerLink, LinkRequiresAttributeValue> {

	private final FieldTemplate<ValueWithLabel> template;
	/**
	 * Allowed option ids, listed joined by ", " in both error messages.
	 */
	private final Set<String> optionIds;

	public ContainerLinkRequiresAttributeValueValidator(LinkRequiresAttributeValue configuration) {
		template = configuration.getFieldTemplate();
		optionIds = configuration.getValues();
	}

	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable ContainerLink value) {
		if (value != null) {
			validateTarget(field, value);
			validateTargetValue(field, value);
		}
	}

	private void validateTargetValue(Field<?> field, ContainerLink value) {
		ValueWithLabel option = getTargetValue(value);
		// Passes when the target or its field is absent or the option is null; e.g. allowed {x, y}
		// with option id z adds an error listing "x, y".
		if (option != null && !optionIds.contains(option.getId())) {
			addError("{0} requires an artifact with {1} id matching any of [{2}], got \"{3}\".", field.getLabel(),
					template.getLabel(), Joiner.on(", ").join(optionIds), option.logIdentity());
		}
	}

	/**
	 * Unlike the artifact-link validator, a link with no target is an error here in its own right.
	 */
	private void validateTarget(Field<?> field, ContainerLink link) {
		if (link.getTarget() == null) {
			addError("{0} requires an artifact with {1} id matching any of [{2}] but has no target", field.getLabel(),
					template.getLabel(), Joiner.on(", ").join(optionIds));
		}
	}

	/**
	 * Returns null when the link has no target or the target's schema lacks the template field,
	 * which leaves the value check nothing to reject.
	 */
	@Nullable
	private ValueWithLabel getTargetValue(ContainerLink value) {
		ArtifactHandle linkTarget = value.getTarget();
		if (linkTarget != null) {
			Field<ValueWithLabel> targetField = linkTarget.getSchema().getField(template);
			if (targetField != null) {
				return linkTarget.getAttributeChecked(template);
			}
		}
		return null;
	}

}
