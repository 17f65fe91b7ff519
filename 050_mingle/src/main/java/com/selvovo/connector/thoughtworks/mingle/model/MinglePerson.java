/*
 * User bound from a user element by name and login. It is also built directly by
 * MingleCardPropertyValue.asPerson when a value carries a login.
 */
package com.selvovo.connector.thoughtworks.mingle.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "user")
public class MinglePerson {

	@XmlElement(name = "name")
	private String name;

	@XmlElement(name = "login")
	private String login;

	/**
	 * JAXB needs this no-arg constructor to unmarshal.
	 */
	public MinglePerson() {
		// no-arg ctor.
	}

	public MinglePerson(String name, String login) {
		this.name = name;
		this.login = login;
	}

	@Nullable
	public String getName() {
		return name;
	}

	@Nullable
	public String getLogin() {
		return login;
	}
}
