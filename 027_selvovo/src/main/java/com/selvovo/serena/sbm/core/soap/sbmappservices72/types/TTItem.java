/*
 * Represents one tracked item as the application service sends and receives it. That covers its
 * identity, type, project, title and description, who created and last modified it and when,
 * active flag, workflow state, owner, URL, subtasks, and three repeatable groups: extended fields,
 * notes and file attachments. Single-valued parts are optional JAXBElement wrappers, so null means
 * the element is not written, while the repeatable parts are lists created on demand. JAXB writes
 * the seventeen elements in exactly the propOrder sequence.
 */
package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

// Generated-style JAXB binding of the SBM application web service type TTItem (urn:sbmappservices72),
// written from the connector's calls; the WSDL it was generated from is not in the repository.

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TTItem", propOrder = { "id", "itemType", "project", "title", "description", "createdBy", "createDate", "modifiedBy", "modifiedDate", "activeInactive", "state", "owner", "url", "subtasks", "extendedField", "note", "fileAttachment" })
public class TTItem implements Serializable {

    private final static long serialVersionUID = -7946210449913835927L;
    // The item's ItemIdentifier; a null field leaves the id element out of the written XML.
    @XmlElementRef(name = "id", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<ItemIdentifier> id;
    @XmlElementRef(name = "itemType", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> itemType;
    @XmlElementRef(name = "project", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<ProjectIdentifier> project;
    @XmlElementRef(name = "title", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> title;
    @XmlElementRef(name = "description", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> description;
    @XmlElementRef(name = "createdBy", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<UserIdentifier> createdBy;
    // Dates are XMLGregorianCalendar values inside the wrapper, so they keep the xs:dateTime
    // lexical form, including any time zone offset, rather than becoming a java.util.Date.
    @XmlElementRef(name = "createDate", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<XMLGregorianCalendar> createDate;
    @XmlElementRef(name = "modifiedBy", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<UserIdentifier> modifiedBy;
    @XmlElementRef(name = "modifiedDate", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<XMLGregorianCalendar> modifiedDate;
    // activeInactive is free text here, not an enum, so any string the server sends is kept as it
    // is.
    @XmlElementRef(name = "activeInactive", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> activeInactive;
    // The workflow state as a StateIdentifier, which also carries the Boolean isClosed.
    @XmlElementRef(name = "state", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<StateIdentifier> state;
    @XmlElementRef(name = "owner", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<UserIdentifier> owner;
    @XmlElementRef(name = "url", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> url;
    // Nested SubTasks element holding the parent item id and the list of subtask identifiers.
    @XmlElementRef(name = "subtasks", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<SubTasks> subtasks;
    // The three lists have no setters and stay null until their getter runs or JAXB fills them
    // from a response.
    protected List<NameValue> extendedField;
    protected List<Note> note;
    protected List<FileAttachment> fileAttachment;

    public JAXBElement<ItemIdentifier> getId() {
        return id;
    }

    // Passing null removes the id element from the written XML.
    public void setId(JAXBElement<ItemIdentifier> value) {
        this.id = value;
    }

    public JAXBElement<String> getItemType() {
        return itemType;
    }

    public void setItemType(JAXBElement<String> value) {
        this.itemType = value;
    }

    public JAXBElement<ProjectIdentifier> getProject() {
        return project;
    }

    public void setProject(JAXBElement<ProjectIdentifier> value) {
        this.project = value;
    }

    public JAXBElement<String> getTitle() {
        return title;
    }

    public void setTitle(JAXBElement<String> value) {
        this.title = value;
    }

    public JAXBElement<String> getDescription() {
        return description;
    }

    public void setDescription(JAXBElement<String> value) {
        this.description = value;
    }

    public JAXBElement<UserIdentifier> getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(JAXBElement<UserIdentifier> value) {
        this.createdBy = value;
    }

    // Returns the raw wrapper; callers reach the calendar through getValue() after a null check.
    public JAXBElement<XMLGregorianCalendar> getCreateDate() {
        return createDate;
    }

    public void setCreateDate(JAXBElement<XMLGregorianCalendar> value) {
        this.createDate = value;
    }

    public JAXBElement<UserIdentifier> getModifiedBy() {
        return modifiedBy;
    }

    public void setModifiedBy(JAXBElement<UserIdentifier> value) {
        this.modifiedBy = value;
    }

    public JAXBElement<XMLGregorianCalendar> getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(JAXBElement<XMLGregorianCalendar> value) {
        this.modifiedDate = value;
    }

    public JAXBElement<String> getActiveInactive() {
        return activeInactive;
    }

    public void setActiveInactive(JAXBElement<String> value) {
        this.activeInactive = value;
    }

    // To tell whether the state is closed, read getState().getValue().getIsClosed(). That Boolean
    // can itself be null.
    public JAXBElement<StateIdentifier> getState() {
        return state;
    }

    public void setState(JAXBElement<StateIdentifier> value) {
        this.state = value;
    }

    public JAXBElement<UserIdentifier> getOwner() {
        return owner;
    }

    public void setOwner(JAXBElement<UserIdentifier> value) {
        this.owner = value;
    }

    public JAXBElement<String> getUrl() {
        return url;
    }

    public void setUrl(JAXBElement<String> value) {
        this.url = value;
    }

    // Null when the item has no subtasks element; otherwise getValue() gives the parent id and the
    // subtask list.
    public JAXBElement<SubTasks> getSubtasks() {
        return subtasks;
    }

    public void setSubtasks(JAXBElement<SubTasks> value) {
        this.subtasks = value;
    }

    // Returns the live list, creating it empty on the first call; it never returns null, and
    // adding to it changes this item directly.
    public List<NameValue> getExtendedField() {
        if (extendedField == null) {
            extendedField = new ArrayList<NameValue>();
        }
        return this.extendedField;
    }

    // Same lazy pattern: an item that arrives without note elements yields an empty list here, not
    // null.
    public List<Note> getNote() {
        if (note == null) {
            note = new ArrayList<Note>();
        }
        return this.note;
    }

    // Attachments are added through this returned list, and the list cannot be replaced as a
    // whole.
    public List<FileAttachment> getFileAttachment() {
        if (fileAttachment == null) {
            fileAttachment = new ArrayList<FileAttachment>();
        }
        return this.fileAttachment;
    }

}
