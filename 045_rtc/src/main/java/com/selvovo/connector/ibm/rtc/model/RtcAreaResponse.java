/*
 * JAXB bean for an RTC area, made up of its item id and name.
 */
package com.selvovo.connector.ibm.rtc.model;

import com.google.common.base.Preconditions;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class RtcAreaResponse {

	@XmlElement(name = "itemId")
	@Nullable
	private String itemId;

	@XmlElement(name = "name")
	@Nullable
	private String name;

	/**
	 * The checked getters throw NullPointerException when the matching XML element was absent.
	 */
	public String getItemIdChecked() {
		return Preconditions.checkNotNull(itemId);
	}

	public String getNameChecked() {
		return Preconditions.checkNotNull(name);
	}
}
