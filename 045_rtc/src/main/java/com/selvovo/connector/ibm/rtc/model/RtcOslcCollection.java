/*
 * JAXB root bean for one page of an OSLC change request collection, holding the ChangeRequest
 * entries and a next attribute that links to the following page.
 */
package com.selvovo.connector.ibm.rtc.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(namespace = "http://open-services.net/xmlns/cm/1.0/", name = "Collection")
public class RtcOslcCollection {

	/**
	 * The next page link is read from an attribute of the Collection element, not from a child
	 * element.
	 */
	@XmlAttribute(namespace = "http://open-services.net/xmlns/cm/1.0/", name = "next")
	@Nullable
	private String nextPage;

	@XmlElement(namespace = "http://open-services.net/xmlns/cm/1.0/", name = "ChangeRequest")
	@Nullable
	private List<RtcOslcChangeRequest> results;

	/**
	 * Returns an empty immutable list when the page has no ChangeRequest elements.
	 */
	public List<RtcOslcChangeRequest> getResults() {
		return MoreObjects.firstNonNull(results, ImmutableList.<RtcOslcChangeRequest> of());
	}

	/**
	 * Treats a null next link and an empty one alike, as having no further page.
	 */
	public boolean hasNextPage() {
		return !Strings.isNullOrEmpty(nextPage);
	}

	public String getNextPage() {
		// Returns "" when there is no next page, matching the hasNextPage test.
		return Strings.nullToEmpty(nextPage);
	}

}
