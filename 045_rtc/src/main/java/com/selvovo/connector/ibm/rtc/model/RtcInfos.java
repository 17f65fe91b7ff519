/*
 * JAXB bean holding an optional description element.
 */
package com.selvovo.connector.ibm.rtc.model;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class RtcInfos {
	@XmlElement(name = "description")
	@Nullable
	private String description;

	@Nullable
	public String getDescription() {
		return description;
	}
}
