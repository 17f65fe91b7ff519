/*
 * JAXB binding for a tag query reply whose workitem root holds workItem elements. getTags flattens
 * the tags of every item into one list, skipping absent lists and keeping duplicates.
 */
package com.selvovo.connector.ibm.rtc.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "workitem")
public class XmlExistingTagsResponse {

	@XmlElement(name = "workItem")
	private List<XmlTagsHolder> workItems;

	public List<String> getTags() {
		List<String> tags = new ArrayList<String>();
		if (workItems != null) {
			for (XmlTagsHolder workItem : workItems) {
				if (workItem.getTags() != null) {
					tags.addAll(workItem.getTags());
				}
			}
		}
		return tags;
	}
}
