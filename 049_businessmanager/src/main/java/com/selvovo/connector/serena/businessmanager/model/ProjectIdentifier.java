/*
 * Project identifier carrying id, fully qualified name and internal name.
 */
package com.selvovo.connector.serena.businessmanager.model;

import com.google.common.base.Preconditions;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "project", namespace = "urn:sbmappservices72")
public class ProjectIdentifier extends SbmIdentifier {

	@XmlElement(name = "id", namespace = "urn:sbmappservices72")
	@Nullable
	private String id;

	@XmlElement(name = "fullyQualifiedName", namespace = "urn:sbmappservices72")
	@Nullable
	private String fullyQualifiedName;

	@XmlElement(name = "internalName", namespace = "urn:sbmappservices72")
	@Nullable
	private String internalName;

	/**
	 * Throws NullPointerException when id was neither unmarshalled nor set.
	 */
	public String getId() {
		return Preconditions.checkNotNull(id);
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Stores the value as the fullyQualifiedName element; no getter reads it back.
	 */
	public void setName(String name) {
		this.fullyQualifiedName = name;
	}

	/**
	 * Throws NullPointerException when the response carried no internalName.
	 */
	public String getInternalName() {
		return Preconditions.checkNotNull(internalName);
	}

}
