/*
 * AND and OR nodes of a search expression tree, holding an immutable copy of their operands, which
 * may be conditions or further logical expressions. The two subclasses differ only in the join
 * word they report. Instances come from LogicalExpressionBuilder through the package-private or
 * and and factories. Equality uses the concrete class plus the operand set, so operand order and
 * duplicates are ignored while AND and OR over the same operands stay unequal.
 */
package com.selvovo.artifacts.search;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.annotations.NoExtend;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A LogicalExpression represents two or more expressions that are bound together using a logical operator such as AND
 * or OR
 */
@NoExtend
public abstract class LogicalExpression implements SearchExpression {
    private final List<SearchExpression> expressions;

    @NoExtend
    public static class AndExpression extends LogicalExpression {

        AndExpression(List<? extends SearchExpression> expressions) {
            super(expressions);
        }

        @Override
        String expressionJoinWord() {
            return "AND";
        }
    }

    @NoExtend
    public static class OrExpression extends LogicalExpression {

        OrExpression(List<? extends SearchExpression> expressions) {
            super(expressions);
        }

        @Override
        String expressionJoinWord() {
            return "OR";
        }
    }

    static LogicalExpression or(List<? extends SearchExpression> expressions) {
        return new OrExpression(expressions);
    }

    static LogicalExpression and(List<? extends SearchExpression> expressions) {
        return new AndExpression(expressions);
    }

    /**
     * Copies the list so later changes to the caller's list, such as a builder's further add
     * calls, do not alter this expression; ImmutableList.copyOf also rejects null operands.
     */
    LogicalExpression(List<? extends SearchExpression> expressions) {
        Preconditions.checkNotNull(expressions, "Must provide expressions");
        this.expressions = ImmutableList.copyOf(expressions);
    }

    /**
     * Returns an unmodifiable list of the operands of this expression.
     * 
     * @return the list of operands
     */
    public List<SearchExpression> getExpressions() {
        return expressions;
    }

    abstract String expressionJoinWord();

    @Override
    public String toString() {
        return new SearchExpressionToStringHelper().toString(this);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // Technically, the AND(A, B) != AND(B, A) but practically speaking they are
        if (this == other) {
            return true;
        } else if (other == null || !getClass().equals(other.getClass())) {
            return false;
        } else {
            LogicalExpression o = (LogicalExpression) other;

            // Example: AND(A, B, A) equals AND(B, A) because both reduce to the set {A, B}.
            return ImmutableSet.copyOf(expressions).equals(ImmutableSet.copyOf(o.expressions));
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same operand set as equals plus the class, which keeps the hash consistent
        // with the order-insensitive equality.
        return Objects.hashCode(getClass(), ImmutableSet.copyOf(expressions));
    }
}
