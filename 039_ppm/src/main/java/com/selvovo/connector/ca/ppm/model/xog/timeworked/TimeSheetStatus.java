/*
 * Maps the XML integer codes 0 to 5 to timesheet states, each with a flag saying whether time can
 * still be entered; only OPEN and RETURNED allow entry.
 */
package com.selvovo.connector.ca.ppm.model.xog.timeworked;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum(value = Integer.class)
public enum TimeSheetStatus {

	@XmlEnumValue("0")
	OPEN(true),
	@XmlEnumValue("1")
	SUBMITTED(false),
	@XmlEnumValue("2")
	RETURNED(true),
	@XmlEnumValue("3")
	APPROVED(false),
	@XmlEnumValue("4")
	POSTED(false),
	@XmlEnumValue("5")
	ADJUSTED(false);

	/**
	 * Fixed per constant by the constructor.
	 */
	private boolean openForTimeEntry;

	public boolean isOpenForTimeEntry() {
		return openForTimeEntry;
	}

	private TimeSheetStatus(boolean openForTimeEntry) {
		this.openForTimeEntry = openForTimeEntry;
	}

}
