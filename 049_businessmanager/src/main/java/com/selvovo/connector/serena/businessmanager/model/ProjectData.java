/*
 * Wraps a project identifier read from the "project" element. getId throws when the element is
 * absent.
 */
package com.selvovo.connector.serena.businessmanager.model;

import com.google.common.base.Preconditions;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class ProjectData {

	@XmlElement(name = "project", namespace = "urn:sbmappservices72")
	@Nullable
	private ProjectIdentifier id;

	public ProjectIdentifier getId() {
		return Preconditions.checkNotNull(id);
	}

}
