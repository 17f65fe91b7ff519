/*
 * A single test of one field against one operator and value. Because the constructor is
 * package-private, callers create it through where(field) and the builder or through
 * LogicalExpressionBuilder.add. The constructor ties the value's type to the field's type and
 * enforces the value rule: EMPTY and NOT_EMPTY may carry null, every other operator needs a value,
 * and CONTAINS given a collection needs exactly one element. getValue relies on those checks.
 * Equality and hash cover field, operator and value, so equal conditions collapse when
 * LogicalExpression compares operand sets.
 */
package com.selvovo.artifacts.search;

import com.google.common.base.Joiner;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.Field;

import java.text.MessageFormat;
import java.util.Collection;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Represents an atomic condition over an attribute (i.e. able to be pushed down to the underlying system)
 */
public class AttributeCondition implements SearchExpression {
    private final Field<?> field;
    private final ConditionOperator operator;
    @Nullable
    private final Object matchValue;

    public static <T> AttributeConditionBuilder<T> where(Field<T> field) {
        return new AttributeConditionBuilder<>(field);
    }

    <T> AttributeCondition(Field<T> field, ConditionOperator operator, @Nullable T value) {
        this.field = Preconditions.checkNotNull(field, "Field must not be null.");
        this.operator = Preconditions.checkNotNull(operator, "Operator must not be null.");

        // Only EMPTY and NOT_EMPTY skip this check, so a null matchValue can occur only with those
        // two operators.
        if (operator != ConditionOperator.EMPTY && operator != ConditionOperator.NOT_EMPTY) {
            Preconditions.checkNotNull(value, "must provide a value for operator \"%s\"", operator.getSymbol());
        }

        // Example: a one-element list passes, an empty list fails the first check, and a list of a
        // and b fails the second, whose message lists a,b.
        if (operator == ConditionOperator.CONTAINS && value instanceof Collection<?>) {
            // Check only one value is present
            ensureSingleMultiValue((Collection<?>) value);
        }

        this.matchValue = value;
    }

    private void ensureSingleMultiValue(Collection<?> value) {
        Preconditions.checkArgument(value.size() > 0, "Multi values must exactly contain one value but was empty");
        Preconditions.checkArgument(value.size() == 1, "Multi values must exactly contain one value was %s",
                Joiner.on(",").join(value));
    }

    public Field<?> getField() {
        return field;
    }

    public ConditionOperator getOperator() {
        return operator;
    }

    public Object getValue() {
        // Throws for EMPTY and NOT_EMPTY; for every other operator the constructor already
        // rejected null, so the following null check does not fire.
        ensureOperatorSupportsValue();
        return Preconditions.checkNotNull(matchValue);
    }

    private void ensureOperatorSupportsValue() {
        if (operator != ConditionOperator.EMPTY && operator != ConditionOperator.NOT_EMPTY) {
            return;
        }
        throw new UnsupportedOperationException(
                MessageFormat.format("AttributeConditions with operator \"{0}\" don't have values", operator.getSymbol()));
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof AttributeCondition) {
            AttributeCondition that = (AttributeCondition) obj;
            return Objects.equal(this.field, that.field) && Objects.equal(this.operator, that.operator)
                    && Objects.equal(this.matchValue, that.matchValue);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(field, operator, matchValue);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("field", field.logIdentity()).add("operator", operator)
                .add("value", matchValue).toString();
    }
}
