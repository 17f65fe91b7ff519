/*
 * Checks that an artifact link points at an artifact whose option-valued attribute carries one of
 * a configured set of ids. The attribute is named by a field template. The constructor takes the
 * template and the allowed ids from the constraint configuration. doValidate resolves the link
 * target, reads that attribute only when the target's schema has the field, and adds one error
 * when the option id is outside the set.
 */
package com.selvovo.internal.artifacts.validation;

import com.google.common.base.Joiner;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.constraint.LinkRequiresAttributeValue;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;

import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

public class ArtifactLinkRequiresAttributeValueValidator
		extends ConstraintValidator<ArtifactLink, LinkRequiresAttributeValue> {

	private final FieldTemplate<ValueWithLabel> template;
	/**
	 * Allowed option ids; the error message lists them joined by ", ".
	 */
	private final Set<String> optionIds;

	public ArtifactLinkRequiresAttributeValueValidator(LinkRequiresAttributeValue configuration) {
		template = configuration.getFieldTemplate();
		optionIds = configuration.getValues();
	}

	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable ArtifactLink value) {
		if (value != null) {
			ValueWithLabel option = getTargetValue(value);
			// A null link, a target schema without the field, or a null option all pass; e.g.
			// allowed ids {a, b} with option id c gives one error.
			if (option != null && !optionIds.contains(option.getId())) {

				addError("{0} requires an artifact with {1} id matching any of [{2}], got \"{3}\".", field.getLabel(),
						template.getLabel(), Joiner.on(", ").join(optionIds), option.logIdentity());
			}
		}
	}

	@Nullable
	private ValueWithLabel getTargetValue(ArtifactLink value) {
		ArtifactHandle linkTarget = value.getTarget();
		// The field is looked up first so that targets whose schema lacks the template are skipped
		// instead of read.
		Field<ValueWithLabel> targetField = linkTarget.getSchema().getField(template);
		if (targetField == null) {
			return null;
		}
		return linkTarget.getAttributeChecked(template);
	}

}
