/*
 * Models a folder node in a recursive tree. Each FolderType may hold child FolderType elements and
 * then DocumentTypeXOG entries, plus a required name and two participant flags. Lists are created
 * on first get and returned live, so a tree is built by adding to getFolder() and getDocument() at
 * each level.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FolderType", propOrder = {"folder", "document"})
public class FolderType {

    // Self-referencing list, so folders nest as deep as the XML goes.
    @XmlElement(name = "Folder")
    protected List<FolderType> folder;
    @XmlElement(name = "Document")
    protected List<DocumentTypeXOG> document;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "hasAllParticipants")
    protected Boolean hasAllParticipants;
    @XmlAttribute(name = "allowNonParticipants")
    protected Boolean allowNonParticipants;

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

    // Returns true when the attribute is absent, as DocumentsType.Parent does.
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

    // Returns the raw Boolean, which is null when the attribute is absent; no default applies.
    public Boolean isAllowNonParticipants() {
        return allowNonParticipants;
    }

    public void setAllowNonParticipants(Boolean value) {
        this.allowNonParticipants = value;
    }
}
