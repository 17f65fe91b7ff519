/*
 * Lists the logical connectives with their text forms and marks NOT as the only unary one.
 */
package com.selvovo.sync.core.expression;

public enum LogicalOperator {

	AND("and"), OR("or"), NOT("!", true);

	private boolean unary = false;
	private final String value;

	LogicalOperator(String value) {
		this.value = value;
	}

	LogicalOperator(String value, boolean unary) {
		this.value = value;
		this.unary = unary;
	}

	public boolean isUnary() {
		return unary;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}

	/**
	 * Matches the text form exactly: for example, "or" gives OR, while "OR" or any unknown text
	 * throws IllegalArgumentException.
	 */
	public static LogicalOperator fromValue(String value) {
		for (LogicalOperator operator : values()) {
			if (operator.value.equals(value)) {
				return operator;
			}
		}
		throw new IllegalArgumentException(value);
	}

}
