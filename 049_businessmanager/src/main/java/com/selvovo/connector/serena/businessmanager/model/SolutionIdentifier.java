/*
 * Identifies a solution by its unique name, bound to the uniqueName element, plus the inherited
 * display name.
 */
package com.selvovo.connector.serena.businessmanager.model;

import static com.google.common.base.Preconditions.checkNotNull;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlAccessorType(XmlAccessType.FIELD)
public class SolutionIdentifier extends SbmIdentifier {

	@XmlElement(name = "uniqueName", namespace = "urn:sbmappservices72")
	@Nullable
	private String id;

	public SolutionIdentifier(String id) {
		this.id = id;
	}

	public SolutionIdentifier() {
	}

	/**
	 * Throws NullPointerException when no unique name is set, as after the no-argument constructor
	 * when no XML data is bound.
	 */
	public String getId() {
		return checkNotNull(id);
	}

}
