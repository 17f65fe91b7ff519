/*
 * Maps a project element carrying its Name attribute; with no name given, JAXB derives the root
 * element name project from the class name.
 */
package com.selvovo.connector.hp.alm.model;

import com.google.common.base.Preconditions;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Encapsulates a Project in HP Alm.
 */
@XmlRootElement
public class Project {

	@XmlAttribute(name = "Name")
	private @Nullable String name;

	public String getName() {
		return Preconditions.checkNotNull(name);
	}

}
