/*
 * One person row from the person query, filled by JAXB from Query-namespace elements or built with
 * the full constructor. getInternalId exposes the resource id. Each getter returns its field
 * unchanged, except getFullName, which requires a value.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import com.google.common.base.Preconditions;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmGetPersonResponseRecord implements CaPpmObject {

	@XmlElement(name = "resource_id", namespace = "http://www.niku.com/xog/Query")
	private @Nullable Long resourceId;

	@XmlElement(name = "user_id", namespace = "http://www.niku.com/xog/Query")
	private @Nullable Long userId;

	@XmlElement(name = "full_name", namespace = "http://www.niku.com/xog/Query")
	private @Nullable String fullName;

	@XmlElement(name = "user_name", namespace = "http://www.niku.com/xog/Query")
	private @Nullable String userName;

	@XmlElement(name = "unique_name", namespace = "http://www.niku.com/xog/Query")
	private @Nullable String uniqueName;

	@XmlElement(name = "email", namespace = "http://www.niku.com/xog/Query")
	private @Nullable String email;

	@XmlElement(name = "first_name", namespace = "http://www.niku.com/xog/Query")
	private @Nullable String firstName;

	@XmlElement(name = "last_name", namespace = "http://www.niku.com/xog/Query")
	private @Nullable String lastName;

	/**
	 * Used by JAXB, which then fills the annotated fields.
	 */
	public CaPpmGetPersonResponseRecord() {
	}

	/**
	 * resourceId is a primitive long and is boxed, so a record built this way always has an
	 * internal id. The other arguments are stored without checks.
	 */
	public CaPpmGetPersonResponseRecord(long resourceId, Long userId, String fullName, String userName,
			String uniqueName, String email, String firstName, String lastName) {
		super();
		this.resourceId = resourceId;
		this.userId = userId;
		this.fullName = fullName;
		this.userName = userName;
		this.uniqueName = uniqueName;
		this.email = email;
		this.firstName = firstName;
		this.lastName = lastName;
	}

	@Override
	public @Nullable Long getInternalId() {
		return resourceId;
	}

	public @Nullable Long getUserId() {
		return userId;
	}

	public @Nullable String getUniqueName() {
		return uniqueName;
	}

	public @Nullable String getUserName() {
		return userName;
	}
	
	public String getFullName() {
		// Throws NullPointerException when the result had no full_name element, so callers can
		// rely on a non-null name.
		return Preconditions.checkNotNull(fullName);
	}

	public @Nullable String getEmail() {
		return email;
	}

	public @Nullable String getFirstName() {
		return firstName;
	}

	public @Nullable String getLastName() {
		return lastName;
	}

}
