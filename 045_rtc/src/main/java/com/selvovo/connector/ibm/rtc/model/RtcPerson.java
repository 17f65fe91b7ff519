package com.selvovo.connector.ibm.rtc.model;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * XML entity bean for representing an RTC person.
 * 
 */
public class RtcPerson {

	/**
	 * All fields stay null when their element is absent.
	 */
	@XmlElement
	@Nullable
	private String itemId;

	@XmlElement
	@Nullable
	private String stateId;

	/**
	 * Boxed, so a missing element can be told apart from false.
	 */
	@XmlElement
	@Nullable
	private Boolean archived;

	@XmlElement
	@Nullable
	private String emailAddress;

	@XmlElement
	@Nullable
	private String name;

	@XmlElement
	@Nullable
	private String userId;

	/**
	 * @return the itemId
	 */
	@Nullable
	public String getItemId() {
		return itemId;
	}

	/**
	 * @return the stateId
	 */
	@Nullable
	public String getStateId() {
		return stateId;
	}

	/**
	 * A missing archived element counts as not archived, and a null Boolean is never unboxed.
	 */
	public boolean isArchived() {
		return archived != null && archived;
	}

	/**
	 * @return the emailAddress
	 */
	@Nullable
	public String getEmailAddress() {
		return emailAddress;
	}

	/**
	 * @return the name
	 */
	@Nullable
	public String getName() {
		return name;
	}

	/**
	 * @return the userId
	 */
	@Nullable
	public String getUserId() {
		return userId;
	}

}
