package com.selvovo.internal.ca.clarity.ppm.core.config;

import java.io.Serializable;

/**
 * One option of an attribute: its key (the value stored) and its label (the text shown). Options
 * sort by key.
 */
public class Option implements Serializable, Comparable<Option> {

	private static final long serialVersionUID = 1L;

	public final String key;

	public final String label;

	public Option(String key, String label) {
		this.key = key;
		this.label = label;
	}

	public int compareTo(Option other) {
		return key.compareTo(other.key);
	}
}
