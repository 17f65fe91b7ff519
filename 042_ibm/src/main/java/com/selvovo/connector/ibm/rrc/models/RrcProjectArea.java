/*
 * JAXB-bound entry for one project area in the Jazz process list, holding its name attribute, url
 * element and archived flag.
 */
package com.selvovo.connector.ibm.rrc.models;

import com.google.common.base.Preconditions;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class RrcProjectArea {
	@XmlAttribute(namespace = "http://jazz.net/xmlns/prod/jazz/process/0.6/")
	@Nullable
	private String name;

	@XmlElement(namespace = "http://jazz.net/xmlns/prod/jazz/process/0.6/")
	@Nullable
	private String url;

	@XmlElement(namespace = "http://jazz.net/xmlns/prod/jazz/process/0.6/")
	private boolean archived;

	/**
	 * Package-private so that RrcProjectAreas can filter on it; a missing archived element leaves
	 * it false, so such areas count as active.
	 */
	boolean isArchived() {
		return archived;
	}

	public String getName() {
		return Preconditions.checkNotNull(name);
	}

	public String getUrl() {
		return Preconditions.checkNotNull(url);
	}

}
