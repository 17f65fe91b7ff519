/*
 * JAXB bean for one link DTO whose target element holds a time sheet entry.
 */
package com.selvovo.connector.ibm.rtc.model;

import com.google.common.base.Preconditions;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class RtcLinkDto {
	@XmlElement(name = "target")
	@Nullable
	private XmlTimeSheeEntry timeSheetEntry;

	/**
	 * Throws NullPointerException when the target element was missing.
	 */
	public XmlTimeSheeEntry getTimeSheetEntryChecked() {
		return Preconditions.checkNotNull(timeSheetEntry);
	}

}
