/*
 * Holds user details bound by JAXB: an identifier, email, phone number, and two time offsets kept
 * as the raw strings received.
 */
package com.selvovo.connector.serena.businessmanager.model;

import com.google.common.base.Preconditions;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "user", namespace = "urn:sbmappservices72")
public class UserInfo {

	@XmlElement(name = "id", namespace = "urn:sbmappservices72")
	private @Nullable UserIdentifier userIdentifier;

	@XmlElement(name = "email", namespace = "urn:sbmappservices72")
	private @Nullable String email;

	@XmlElement(name = "phoneNumber", namespace = "urn:sbmappservices72")
	private @Nullable String phoneNumber;

	@XmlElement(name = "offsetFromGMT", namespace = "urn:sbmappservices72")
	private @Nullable String offsetFromGMTInMilliSec;

	@XmlElement(name = "dstSavings", namespace = "urn:sbmappservices72")
	private @Nullable String dstSavingsInMilliSec;

	public @Nullable String getEmail() {
		return email;
	}

	public @Nullable String getPhoneNumber() {
		return phoneNumber;
	}

	/**
	 * Concatenates the raw offset strings without parsing them, and a missing value prints as
	 * null. For example, offset 3600000 with no DST value gives GMT:3600000 DST:null.
	 */
	public String getTimezone() {
		return "GMT:" + offsetFromGMTInMilliSec + " DST:" + dstSavingsInMilliSec;
	}

	/**
	 * Throws NullPointerException when the user element carried no id.
	 */
	public UserIdentifier getUserIdentifier() {
		return Preconditions.checkNotNull(userIdentifier);
	}

}
