/*
 * Renders search expressions as readable query text. The public toString starts a recursive walk
 * at depth 0. A logical expression joins its rendered children with its join word padded by
 * spaces, and wraps the result in parentheses only below the root. A condition becomes the field
 * label and the operator symbol, followed by a formatted value except for EMPTY and NOT_EMPTY.
 */
package com.selvovo.artifacts.search;

import com.selvovo.artifacts.types.Dates;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Centralized logic so format of the string representation of search expressions is consistent.
 */
class SearchExpressionToStringHelper {

	/**
	 * Built once per helper and used only for Date values.
	 */
	private final Dates dateFormat = Dates.newDatesBuilder().create();

	/**
	 * Gets the string representation of an expression as the root of a query.
	 * 
	 * @param expression
	 *            to represent as a string
	 * @return string
	 */
	public String toString(SearchExpression expression) {
		return toString(expression, 0);
	}

	/**
	 * Example: a root with children A and a nested expression over B and C renders as "A J1 (B J2
	 * C)", where J1 and J2 are the two join words.
	 */
	private String toString(SearchExpression expression, int depth) {
		if (expression instanceof LogicalExpression) {
			LogicalExpression logicalExpression = (LogicalExpression) expression;
			List<SearchExpression> expressions = logicalExpression.getExpressions();
			// A logical expression with no children gives an empty string, or "()" when it is
			// nested.
			String string = expressions.stream().map(e -> toString(e, depth + 1))
					.collect(Collectors.joining(MessageFormat.format(" {0} ", logicalExpression.expressionJoinWord())));
			if (depth > 0) {
				string = MessageFormat.format("({0})", string);
			}
			return string;
		}

		// Any expression that is not a LogicalExpression is cast as a condition, so any other
		// SearchExpression type would throw ClassCastException.
		AttributeCondition attributeCondition = (AttributeCondition) expression;
		if (operatorSupportsValue(attributeCondition)) {
			return MessageFormat.format("{0} {1} {2}", attributeCondition.getField().getLabel(),
					attributeCondition.getOperator().getSymbol(), toValue(attributeCondition));
		}
		return MessageFormat.format("{0} {1}", attributeCondition.getField().getLabel(),
				attributeCondition.getOperator().getSymbol());
	}

	/**
	 * Strings and rich-text content are double-quoted, dates are formatted, and labelled values
	 * use their log identity; other values, including null, pass through unchanged to
	 * MessageFormat.
	 */
	@Nullable
	private Object toValue(AttributeCondition attributeCondition) {
		Object value = attributeCondition.getValue();
		if (value instanceof String) {
			value = MessageFormat.format("\"{0}\"", value);
		} else if (value instanceof Date) {
			value = dateFormat.format((Date) value);
		} else if (value instanceof ValueWithLabel) {
			value = ((ValueWithLabel) value).logIdentity();
		} else if (value instanceof RichText) {
			value = MessageFormat.format("\"{0}\"", ((RichText) value).getContent());
		}
		return value;
	}

	/**
	 * These two operators take no value, so only the label and the symbol are printed.
	 */
	private boolean operatorSupportsValue(AttributeCondition attributeCondition) {
		return attributeCondition.getOperator() != ConditionOperator.EMPTY
				&& attributeCondition.getOperator() != ConditionOperator.NOT_EMPTY;
	}
}
