package com.selvovo.htl.server.core;

/**
 * The value of one attribute of a task, by attribute id.
 */
public class Attribute {

	private String id;

	private String value;

	public Attribute() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
