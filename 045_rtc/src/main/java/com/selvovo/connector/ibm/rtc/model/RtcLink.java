/*
 * JAXB bean for an RTC link, holding an id and the list of link DTOs that each point at a time
 * sheet entry.
 */
package com.selvovo.connector.ibm.rtc.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class RtcLink {
	@XmlElement(name = "id")
	@Nullable
	private String id;

	@XmlElement(name = "linkDTOs")
	@Nullable
	private List<RtcLinkDto> rtcLinkDtos;

	@Nullable
	public String getId() {
		return id;
	}

	/**
	 * Returns an empty immutable list when linkDTOs was absent.
	 */
	public List<RtcLinkDto> getTimeSheetEntries() {
		return MoreObjects.firstNonNull(rtcLinkDtos, ImmutableList.<RtcLinkDto> of());
	}
}
