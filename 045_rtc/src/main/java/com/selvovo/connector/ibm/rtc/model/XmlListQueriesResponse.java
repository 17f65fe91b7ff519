/*
 * Maps one page of an OSLC Collection that lists saved queries, binding each Query element to an
 * XmlQuery. Callers can keep fetching getNextPageUrl until it returns null, which happens when the
 * page has no next attribute.
 */
package com.selvovo.connector.ibm.rtc.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "Collection", namespace = "http://open-services.net/xmlns/cm/1.0/")
public class XmlListQueriesResponse {

	@XmlAttribute(namespace = "http://open-services.net/xmlns/cm/1.0/")
	private @Nullable
	String next;

	@XmlElement(name = "Query", namespace = "http://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/")
	private @Nullable
	List<XmlQuery> queryList;

	/**
	 * Returns an empty immutable list when the page had no Query elements, so callers never
	 * receive null.
	 */
	public List<XmlQuery> getQueryList() {
		return MoreObjects.firstNonNull(queryList, ImmutableList.<XmlQuery> of());
	}

	public @Nullable
	String getNextPageUrl() {
		// the property and prefix parameters are already URL-encoded
		return (next == null ? null : next
				+ "&oslc.properties=dcterms:title,rtc_cm:results&oslc.prefix=dcterms=%3Chttp://purl.org/dc/terms/%3E,rtc_cm=%3Chttp://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/%3E");
	}

}
