package com.selvovo.htl.server.core;

/**
 * A repository user: the identity the repository knows and the name to show.
 */
public class Person {

	private String identity;

	private String name;

	public Person() {
	}

	public Person(String identity) {
		this.identity = identity;
	}

	public Person(String identity, String name) {
		this.identity = identity;
		this.name = name;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
