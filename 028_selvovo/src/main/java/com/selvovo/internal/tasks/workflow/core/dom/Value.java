/*
 * Wraps one string and reads it as int, long, double or boolean. The numeric getters turn empty
 * text into zero and otherwise parse it, throwing NumberFormatException on text that isn't a
 * number.
 */
package com.selvovo.internal.tasks.workflow.core.dom;

import com.selvovo.tasks.workflow.core.dom.IValue;

/**
 * Implementation of IValue
 */
public class Value implements IValue {

	private final String value;

	public Value(String value) {
		this.value = value;
	}

	@Override
	public boolean isEmpty() {
		if (value.length() == 0) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return new StringBuilder("Value{").append(value).append("}").toString();
	}

	@Override
	public int getInt() {
		// Empty text gives 0 here instead of making parseInt throw.
		if (isEmpty()) {
			return 0;
		}
		return Integer.parseInt(value);
	}

	@Override
	public long getLong() {
		if (isEmpty()) {
			return 0;
		}
		return Long.parseLong(value);
	}

	@Override
	public double getDouble() {
		if (isEmpty()) {
			return 0.0d;
		}
		return Double.parseDouble(value);
	}

	@Override
	public boolean getBoolean() {
		// Only "true", in any letter case, gives true; empty or any other text gives false.
		return Boolean.valueOf(value);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Value) {
			// Equality compares the raw strings, so "1" and "01" differ even though getInt returns
			// 1 for both.
			if (value.equals(((Value) obj).value)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public String getString() {
		return value;
	}

}
