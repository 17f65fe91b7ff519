package com.selvovo.connector.ibm.rtc.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

import org.eclipse.jdt.annotation.Nullable;

/**
 * An element that stands for a resource: its URL is the rdf:about attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class XmlResource {

	@XmlAttribute(name = "about", namespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#")
	private @Nullable
	String url;

	public @Nullable
	String getUrl() {
		return url;
	}
}
