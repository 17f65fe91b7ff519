/*
 * Collects the repeated <User> children of a <Users> root into one list, in document order.
 */
package com.selvovo.internal.hp.qc.core.rest.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * ALM REST collection {@code <Users><User .../>...</Users>}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "user" })
@XmlRootElement(name = "Users")
public class Users {

	@XmlElement(name = "User")
	protected List<User> user;

	// Creates the list on first access and returns it live. There is no setter, so users are added
	// through this list.
	public List<User> getUser() {
		if (user == null) {
			user = new ArrayList<User>();
		}
		return this.user;
	}
}
