/*
 * Maps a User element with FullName and Name attributes and an email child element.
 */
package com.selvovo.connector.hp.alm.model;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Encapsulates a User in HP Alm.
 */
@XmlRootElement(name = "User")
public class HpAlmUser {
	@XmlAttribute(name = "FullName")
	private @Nullable String fullName;

	@XmlAttribute(name = "Name")
	private @Nullable String name;

	@XmlElement(name = "email")
	private @Nullable String email;

	/**
	 * Falls back to the name when the full name is null or empty; if the name is also missing,
	 * getName throws NullPointerException.
	 */
	public String getFullName() {
		if (Strings.isNullOrEmpty(fullName)) {
			return getName();
		}
		return Preconditions.checkNotNull(fullName);
	}

	public String getName() {
		return Preconditions.checkNotNull(name);
	}

	public @Nullable String getEmail() {
		return email;
	}

}
