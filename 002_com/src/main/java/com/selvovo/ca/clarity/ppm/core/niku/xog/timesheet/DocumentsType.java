/*
 * Maps an XML block of document parents to Java objects through JAXB. A DocumentsType holds a list
 * of Parent entries. Each Parent carries one General element, nested FolderType trees and
 * DocumentTypeXOG entries, plus attributes that name the owning object and set document storage
 * options. Field access means JAXB reads and writes the annotated fields directly, so the getters
 * and their defaults play no part in what is marshalled. List getters create their list on first
 * call and return the live list, so callers add items through it because there is no setter.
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
@XmlType(name = "DocumentsType", propOrder = {"parent"})
public class DocumentsType {

    // Written as repeated Parent elements; stays null until getParent is first called or JAXB
    // fills it.
    @XmlElement(name = "Parent")
    protected List<Parent> parent;

    // Returns the same list on each call, so getParent().add(p) changes this object; a fresh
    // instance yields an empty list rather than null.
    public List<Parent> getParent() {
        if (parent == null) {
            parent = new ArrayList<Parent>();
        }
        return this.parent;
    }

    // Nested type with an empty type name, bound as an anonymous schema type used only inside
    // DocumentsType; child elements are written in the order general, folder, document.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"general", "folder", "document"})
    public static class Parent {

        @XmlElement(name = "General")
        protected General general;
        @XmlElement(name = "Folder")
        protected List<FolderType> folder;
        @XmlElement(name = "Document")
        protected List<DocumentTypeXOG> document;
        @XmlAttribute(name = "parentObjectType")
        protected String parentObjectType;
        @XmlAttribute(name = "parentObjectId")
        protected Long parentObjectId;
        // Declared required, yet the field starts null and nothing in this class enforces a value
        // before marshalling.
        @XmlAttribute(name = "documentLocation", required = true)
        protected String documentLocation;
        // Boxed types let null mean the attribute is absent; a null field is left out of the XML,
        // while the getters below substitute defaults for reading only.
        @XmlAttribute(name = "hasAllParticipants")
        protected Boolean hasAllParticipants;
        @XmlAttribute(name = "allowNonParticipants")
        protected Boolean allowNonParticipants;
        @XmlAttribute(name = "versioningEnabled")
        protected Boolean versioningEnabled;
        @XmlAttribute(name = "numCheckoutDays")
        protected Integer numCheckoutDays;
        @XmlAttribute(name = "status")
        protected String status;
        @XmlAttribute(name = "language")
        protected String language;
        @XmlAttribute(name = "documentPath")
        protected String documentPath;

        public General getGeneral() {
            return general;
        }

        public void setGeneral(General value) {
            this.general = value;
        }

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

        public String getParentObjectType() {
            return parentObjectType;
        }

        public void setParentObjectType(String value) {
            this.parentObjectType = value;
        }

        public Long getParentObjectId() {
            return parentObjectId;
        }

        public void setParentObjectId(Long value) {
            this.parentObjectId = value;
        }

        public String getDocumentLocation() {
            return documentLocation;
        }

        public void setDocumentLocation(String value) {
            this.documentLocation = value;
        }

        // Falls back to true when the attribute is absent, so an unset value and an explicit true
        // read the same; the field itself stays null, so no attribute is written back.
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

        // Unlike isHasAllParticipants, no default is applied: this returns null when unset, so
        // unboxing the result straight into a boolean would throw NullPointerException.
        public Boolean isAllowNonParticipants() {
            return allowNonParticipants;
        }

        public void setAllowNonParticipants(Boolean value) {
            this.allowNonParticipants = value;
        }

        // Absent attribute reads as true, the same pattern as isHasAllParticipants.
        public boolean isVersioningEnabled() {
            if (versioningEnabled == null) {
                return true;
            } else {
                return versioningEnabled;
            }
        }

        public void setVersioningEnabled(Boolean value) {
            this.versioningEnabled = value;
        }

        // Absent attribute reads as 1; for example, a Parent unmarshalled without numCheckoutDays
        // returns 1 here while the field remains null.
        public int getNumCheckoutDays() {
            if (numCheckoutDays == null) {
                return  1;
            } else {
                return numCheckoutDays;
            }
        }

        public void setNumCheckoutDays(Integer value) {
            this.numCheckoutDays = value;
        }

        // Returns the string "0" when the attribute is absent.
        public String getStatus() {
            if (status == null) {
                return "0";
            } else {
                return status;
            }
        }

        public void setStatus(String value) {
            this.status = value;
        }

        // Returns "en" when unset; calling setLanguage(null) brings that default back.
        public String getLanguage() {
            if (language == null) {
                return "en";
            } else {
                return language;
            }
        }

        public void setLanguage(String value) {
            this.language = value;
        }

        public String getDocumentPath() {
            return documentPath;
        }

        public void setDocumentPath(String value) {
            this.documentPath = value;
        }
    }
}
