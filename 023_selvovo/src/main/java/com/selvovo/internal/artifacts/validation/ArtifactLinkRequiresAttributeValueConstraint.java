/*
 * Validates that the artifact an ArtifactLink points to holds, in a given option field, one of a
 * set of allowed option ids. validate gets the target's value through getTargetValue. It passes
 * when no link is set, when the target's schema lacks the field, or when the field holds no value.
 * Only a present value outside the set adds an error, which names every accepted id and the id
 * that was found.
 */
package com.selvovo.internal.artifacts.validation;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Joiner;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.text.MessageFormat;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Enforces that the target of an ArtifactLink has a particular value for a particular field
 * 
 */
public class ArtifactLinkRequiresAttributeValueConstraint implements ValidationConstraint<ArtifactLink> {

    private final FieldTemplate<ValueWithLabel> fieldTemplate;
    /**
     * A non-empty set of accepted option ids, checked by the constructor.
     */
    private final Set<String> optionIds;

    public ArtifactLinkRequiresAttributeValueConstraint(FieldTemplate<ValueWithLabel> field, Set<String> validOptionIds) {
        this.fieldTemplate = checkNotNull(field, "Must provide a field template");
        checkNotNull(validOptionIds, "Must provide a value for validOptionIds");
        checkArgument(!validOptionIds.isEmpty(), "Must provide at least one value for validOptionIds");
        this.optionIds = validOptionIds;
    }

    @Override
    public void validate(ValidationStatus status, Entity entity, Field<?> field, @Nullable ArtifactLink value) {
        if (value == null) {
            return;
        }
        ValueWithLabel option = getTargetValue(value);
        // A null option means the target has nothing to compare, so the link passes.
        if (option == null || optionIds.contains(option.getId())) {
            return;
        }
        // Example: allowed ids {open, closed} and a target value "draft" give "Parent requires an
        // artifact matching any of [open, closed], got "draft"." The order inside the brackets
        // follows the set's iteration order.
        String message = MessageFormat.format("{0} requires an artifact matching any of [{1}], got \"{2}\".",
                field.getLabel(), Joiner.on(", ").join(optionIds), option.getId());
        status.addError(message, field);
    }

    @Nullable
    private ValueWithLabel getTargetValue(ArtifactLink value) {
        ArtifactHandle linkTarget = value.getTarget();
        // The field is looked up in the target's schema first, so the attribute is read only when
        // that schema defines it.
        Field<ValueWithLabel> targetField = linkTarget.getSchema().getField(fieldTemplate);
        if (targetField == null) {
            // the target's schema has no such field
            return null;
        }
        return linkTarget.getAttributeChecked(fieldTemplate);
    }

    /**
     * @return the fieldTemplate
     */
    public FieldTemplate<ValueWithLabel> getFieldTemplate() {
        return fieldTemplate;
    }

    /**
     * @return the valid optionIds for the target.
     */
    public Set<String> getOptionIds() {
        return optionIds;
    }
}
