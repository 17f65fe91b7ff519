/*
 * Fluent second step after AttributeCondition.where: it holds the field, and each method returns a
 * finished AttributeCondition with one ConditionOperator. The typed methods reject a null value
 * before the condition's constructor runs, while isEmpty and isNotEmpty pass null. is(operator,
 * value) lets the operator be chosen at runtime and checks the value in both directions.
 */
package com.selvovo.artifacts.search;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.Field;

import org.eclipse.jdt.annotation.Nullable;

public class AttributeConditionBuilder<T> {

    private final Field<T> field;

    AttributeConditionBuilder(Field<T> field) {
        this.field = Preconditions.checkNotNull(field, "Field must not be null.");
    }

    public AttributeCondition isEqualTo(T value) {
        Preconditions.checkNotNull(value, "Value must not be null.");
        return new AttributeCondition(field, ConditionOperator.EQUALS, value);
    }

    public AttributeCondition isNotEqualTo(T value) {
        Preconditions.checkNotNull(value, "Value must not be null.");
        return new AttributeCondition(field, ConditionOperator.NOT_EQUALS, value);
    }

    public AttributeCondition isGreaterThan(T value) {
        Preconditions.checkNotNull(value, "Value must not be null.");
        return new AttributeCondition(field, ConditionOperator.GREATER_THAN, value);
    }

    public AttributeCondition isLessThan(T value) {
        Preconditions.checkNotNull(value, "Value must not be null.");
        return new AttributeCondition(field, ConditionOperator.LESS_THAN, value);
    }

    public AttributeCondition contains(T value) {
        Preconditions.checkNotNull(value, "Value must not be null.");
        return new AttributeCondition(field, ConditionOperator.CONTAINS, value);
    }

    public AttributeCondition isEmpty() {
        return new AttributeCondition(field, ConditionOperator.EMPTY, null);
    }

    public AttributeCondition isNotEmpty() {
        return new AttributeCondition(field, ConditionOperator.NOT_EMPTY, null);
    }

    public AttributeCondition is(ConditionOperator operator, @Nullable T value) {
        Preconditions.checkNotNull(operator, "Operator must not be null.");
        // Stricter than the constructor: besides requiring a value for operators that use one, it
        // rejects a non-null value for EMPTY and NOT_EMPTY, so is(EMPTY, x) fails here although
        // the constructor would accept it.
        if (requiresValue(operator)) {
            Preconditions.checkNotNull(value, "Value must not be null for operator %s.", operator);
        } else {
            Preconditions.checkArgument(value == null, "Value must be null for operator %s.", operator);
        }
        return new AttributeCondition(field, operator, value);
    }

    /**
     * Must list the same valueless operators as AttributeCondition's checks; adding another such
     * operator means updating both places.
     */
    private boolean requiresValue(ConditionOperator operator) {
        return operator != ConditionOperator.EMPTY && operator != ConditionOperator.NOT_EMPTY;
    }
}
