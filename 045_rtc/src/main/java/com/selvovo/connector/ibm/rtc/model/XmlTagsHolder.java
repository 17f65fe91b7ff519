/*
 * JAXB binding for the tags of one workItem element; getTags returns null when no tags element was
 * present.
 */
package com.selvovo.connector.ibm.rtc.model;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "workItem")
public class XmlTagsHolder {
	@XmlElement(name = "tags")
	private List<String> tags;

	public List<String> getTags() {
		return tags;
	}

}
