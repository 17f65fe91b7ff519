/*
 * Binds a recursive folder tree in which each folder has a required name, optional participant
 * flags, nested folders and documents. The child lists are created lazily and are reached only
 * through their getters.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FolderType", propOrder = { "folder", "document" })
public class FolderType {

	// Nesting is unbounded, because each Folder element binds to another FolderType with its own
	// folder and document lists.
	@XmlElement(name = "Folder")
	protected List<FolderType> folder;
	@XmlElement(name = "Document")
	protected List<DocumentTypeXOG> document;
	@XmlAttribute(required = true)
	protected String name;
	@XmlAttribute
	protected Boolean hasAllParticipants;
	@XmlAttribute
	protected Boolean allowNonParticipants;

	// There is no setter. Callers add to the live list this returns, which is created on first
	// access so it is never null.
	public List<FolderType> getFolder() {
		if (folder == null) {
			folder = new ArrayList<FolderType>();
		}
		return this.folder;
	}

	public List<DocumentTypeXOG> getDocument() {
		if (document == null) {
			document = new ArrayList<DocumentTypeXOG>();
		}
		return this.document;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	// A missing attribute reads as true here. isAllowNonParticipants, by contrast, returns the raw
	// Boolean and can be null.
	public boolean isHasAllParticipants() {
		if (hasAllParticipants == null) {
			return true;
		} else {
			return hasAllParticipants;
		}
	}

	public void setHasAllParticipants(Boolean value) {
		this.hasAllParticipants = value;
	}

	public Boolean isAllowNonParticipants() {
		return allowNonParticipants;
	}

	public void setAllowNonParticipants(Boolean value) {
		this.allowNonParticipants = value;
	}

}
