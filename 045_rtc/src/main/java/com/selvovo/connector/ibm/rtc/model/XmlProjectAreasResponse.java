/*
 * JAXB binding for the reply that lists project areas. getProjectAreas returns an immutable copy,
 * or an empty list when no project-area elements were bound, so callers never receive null.
 */
package com.selvovo.connector.ibm.rtc.model;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "project-areas", namespace = "http://jazz.net/xmlns/prod/jazz/process/0.6/")
public class XmlProjectAreasResponse {

	@XmlElement(name = "project-area", namespace = "http://jazz.net/xmlns/prod/jazz/process/0.6/")
	private List<XmlProjectArea> projectAreas;

	public List<XmlProjectArea> getProjectAreas() {
		return projectAreas == null ? ImmutableList.<XmlProjectArea> of() : ImmutableList.copyOf(projectAreas);
	}

}
