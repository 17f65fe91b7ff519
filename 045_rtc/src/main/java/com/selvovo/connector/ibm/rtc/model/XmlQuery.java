/*
 * Binds one Query entry of a listing through its fields directly: the Dublin Core title and the
 * results element, whose collref attribute XmlResults exposes. Either may be null when absent.
 */
package com.selvovo.connector.ibm.rtc.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlAccessorType(XmlAccessType.FIELD)
public class XmlQuery extends XmlResource {

	@XmlElement(namespace = "http://purl.org/dc/terms/")
	private @Nullable
	String title;

	public @Nullable
	String getTitle() {
		return title;
	}

	@XmlElement(namespace = "http://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/")
	private @Nullable
	XmlResults results;

	public @Nullable
	XmlResults getResults() {
		return results;
	}

}
