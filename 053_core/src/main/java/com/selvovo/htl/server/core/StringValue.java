/*
 * Holds one String, set by the constructor or the setter; it may be null.
 */
package com.selvovo.htl.server.core;

/**
 * A single string result.
 */
public class StringValue {

	private String value;

	public StringValue() {
	}

	public StringValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
