/*
 * JAXB binding for one project area, exposing its namespaced url element.
 */
package com.selvovo.connector.ibm.rtc.model;

import javax.xml.bind.annotation.XmlElement;

public class XmlProjectArea {

	@XmlElement(namespace = "http://jazz.net/xmlns/prod/jazz/process/0.6/")
	private String url;

	public String getUrl() {
		return url;
	}

}
