/*
 * One time period row: an id, start and finish dates kept as unparsed strings, and an open flag,
 * all read from Query-namespace elements.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmGetTimeperiodsResponseRecord implements CaPpmObject {

	@XmlElement(name = "id", namespace = "http://www.niku.com/xog/Query")
	private @Nullable Long id;

	@XmlElement(name = "startdate", namespace = "http://www.niku.com/xog/Query")
	private @Nullable String startDate;

	@XmlElement(name = "finishdate", namespace = "http://www.niku.com/xog/Query")
	private @Nullable String finishDate;

	/**
	 * A primitive boolean, so an absent isopen element leaves it false.
	 */
	@XmlElement(name = "isopen", namespace = "http://www.niku.com/xog/Query")
	private boolean isOpen;

	@Override
	public @Nullable Long getInternalId() {
		return id;
	}

	public @Nullable String getStartDate() {
		return startDate;
	}

	public @Nullable String getFinishDate() {
		return finishDate;
	}

	public boolean isOpen() {
		return isOpen;
	}
}
