/*
 * Holds the collref attribute of a query's results element, or null when the attribute is missing.
 */
package com.selvovo.connector.ibm.rtc.model;

import javax.xml.bind.annotation.XmlAttribute;

import org.eclipse.jdt.annotation.Nullable;

public class XmlResults {

	@XmlAttribute(name = "collref", namespace = "http://open-services.net/xmlns/cm/1.0/")
	private @Nullable
	String url;

	public @Nullable
	String getUrl() {
		return url;
	}

}
