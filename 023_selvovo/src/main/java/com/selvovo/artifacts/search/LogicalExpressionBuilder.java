/*
 * Collects operands for one AND or OR expression and produces that expression on create. or() and
 * and() choose the LogicalExpression factory. add accepts either a finished expression or a field,
 * operator and value, from which it builds an AttributeCondition.
 */
package com.selvovo.artifacts.search;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A builder to for constructing {@link LogicalExpression}s given a set of {@link SearchExpression}s
 */
public class LogicalExpressionBuilder {

    public static LogicalExpressionBuilder or() {
        return new LogicalExpressionBuilder(LogicalExpression::or);
    }

    public static LogicalExpressionBuilder and() {
        return new LogicalExpressionBuilder(LogicalExpression::and);
    }

    private final List<SearchExpression> expressions = new ArrayList<>();
    private final Function<List<SearchExpression>, LogicalExpression> factory;

    LogicalExpressionBuilder(Function<List<SearchExpression>, LogicalExpression> factory) {
        this.factory = Preconditions.checkNotNull(factory);
    }

    public LogicalExpressionBuilder add(SearchExpression expression) {
        expressions.add(Preconditions.checkNotNull(expression, "Must provide an expression"));
        return this;
    }

    public <T> LogicalExpressionBuilder add(Field<T> field, ConditionOperator operator, @Nullable T value) {
        // Calls the AttributeCondition constructor directly, so only its checks apply, not the
        // stricter ones in AttributeConditionBuilder.is.
        expressions.add(new AttributeCondition(field, operator, value));
        return this;
    }

    List<SearchExpression> getExpressions() {
        return ImmutableList.copyOf(expressions);
    }

    public LogicalExpression create() {
        // Passes the live list, but the LogicalExpression constructor copies it, so the builder
        // can keep adding and create again; an empty builder yields an expression with no
        // operands.
        return factory.apply(expressions);
    }
}
