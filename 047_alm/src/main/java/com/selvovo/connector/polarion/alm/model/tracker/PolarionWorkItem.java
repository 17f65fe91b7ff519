/*
 * Models one tracker work item as JAXB maps it to and from the tracker web service XML, extending
 * PolarionTrackerObject with project, type, people, text, status values, links and attachments.
 * Field access means JAXB reads and writes the private fields directly, so the getters and setters
 * serve only Java callers. Timestamps stay raw strings until a getter parses them with a format
 * from PolarionConstants and turns parse failures into ConnectorException. List fields stay null
 * when the XML has no wrapper, and their getters then return an empty immutable list instead.
 */
package com.selvovo.connector.polarion.alm.model.tracker;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.connector.polarion.alm.PolarionConstants;
import com.selvovo.connector.polarion.alm.model.PolarionComment;
import com.selvovo.connector.polarion.alm.model.project.PolarionProject;
import com.selvovo.connector.polarion.alm.model.project.PolarionUser;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * With FIELD access, marshalling skips the accessors, so the parsing in the date getters and the
 * copying in the list getters never change the XML.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class PolarionWorkItem extends PolarionTrackerObject {
    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    private PolarionProject project;

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    private PolarionTrackerObject type;

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    private PolarionUser author;

    /**
     * The wrapper is customFields and each entry is a Custom child; the list stays null until
     * addCustomFieldValue first runs or unmarshalling fills it.
     */
    @XmlElementWrapper(namespace = "http://ws.polarion.com/TrackerWebService-types", name = "customFields")
    @XmlElement(name = "Custom", namespace = "http://ws.polarion.com/TrackerWebService-types")
    private List<PolarionCustomFieldEntry> customFields;

    @XmlElementWrapper(namespace = "http://ws.polarion.com/TrackerWebService-types", name = "comments")
    @XmlElement(name = "Comment", namespace = "http://ws.polarion.com/TrackerWebService-types")
    private List<PolarionComment> comments;

    /**
     * The wrapper is in the tracker namespace but each User child is in the project service
     * namespace, so both namespaces must match for assignees to unmarshal.
     */
    @XmlElementWrapper(namespace = "http://ws.polarion.com/TrackerWebService-types", name = "assignee")
    @XmlElement(namespace = "http://ws.polarion.com/ProjectWebService-types", name = "User")
    private List<PolarionUser> assignees;

    /**
     * Kept as received and parsed only when getCreated is called, so a malformed value does not
     * stop the item from unmarshalling.
     */
    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    // xs:dateTime
    private String created;

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    private PolarionRichText description;

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    // xs:date
    private String dueDate;

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    private PolarionTrackerObject priority;

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    private PolarionTrackerObject resolution;

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    // xs:dateTime
    private String resolvedOn;

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    private PolarionTrackerObject severity;

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    private PolarionTrackerObject status;

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    private String title;

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    // xs:dateTime
    private String updated;

    /**
     * An XML attribute rather than an element, with no setter, so only unmarshalling sets it.
     */
    @XmlAttribute
    private Boolean unresolvable;

    @XmlAttribute
    private String uri;

    @XmlElementWrapper(namespace = "http://ws.polarion.com/TrackerWebService-types", name = "linkedWorkItems")
    @XmlElement(name = "LinkedWorkItem", namespace = "http://ws.polarion.com/TrackerWebService-types")
    private List<PolarionLinkedWorkItem> linkedWorkItems;

    /**
     * Uses the same LinkedWorkItem child name as linkedWorkItems, so only the wrapper element
     * decides which list an entry lands in.
     */
    @XmlElementWrapper(namespace = "http://ws.polarion.com/TrackerWebService-types", name = "linkedWorkItemsDerived")
    @XmlElement(name = "LinkedWorkItem", namespace = "http://ws.polarion.com/TrackerWebService-types")
    private List<PolarionLinkedWorkItem> linkedWorkItemsDerived;

    @XmlElementWrapper(namespace = "http://ws.polarion.com/TrackerWebService-types", name = "hyperlinks")
    @XmlElement(name = "Hyperlink", namespace = "http://ws.polarion.com/TrackerWebService-types")
    private List<PolarionHyperlink> hyperlinks;

    @XmlElementWrapper(namespace = "http://ws.polarion.com/TrackerWebService-types", name = "attachments")
    @XmlElement(name = "Attachment", namespace = "http://ws.polarion.com/TrackerWebService-types")
    private List<PolarionAttachment> attachments;

    /**
     * JAXB needs a no-argument constructor to unmarshal; every field stays null.
     */
    public PolarionWorkItem() {

    }

    /**
     * Project and type have no setters, so this constructor and unmarshalling are the only ways to
     * set them.
     */
    public PolarionWorkItem(@NonNull PolarionProject project, @NonNull PolarionTrackerObject type) {
        this.project = project;
        this.type = type;
    }

    @Nullable
    public PolarionProject getProject() {
        return project;
    }

    @Nullable
    public PolarionTrackerObject getType() {
        return type;
    }

    @Nullable
    public PolarionUser getAuthor() {
        return author;
    }

    public void setAuthor(@NonNull PolarionUser author) {
        this.author = author;
    }

    /**
     * Creates the list on first use and appends without checking identity, so adding the same
     * identity twice sends two Custom entries.
     */
    public void addCustomFieldValue(@NonNull String identity, @NonNull PolarionCustomFieldValue value) {
        if (customFields == null) {
            customFields = new ArrayList<PolarionCustomFieldEntry>();
        }
        customFields.add(new PolarionCustomFieldEntry(identity, value));
    }

    @NonNull
    public List<PolarionCustomFieldEntry> getCustomFieldValues() {
        // Returns a snapshot, so callers cannot change the field through it; Guava's copyOf throws
        // NullPointerException if the list holds a null element.
        return customFields == null ? ImmutableList.<PolarionCustomFieldEntry> of() : ImmutableList
                .copyOf(customFields);
    }

    @NonNull
    public List<PolarionHyperlink> getHyperlinks() {
        return hyperlinks == null ? ImmutableList.<PolarionHyperlink> of() : ImmutableList.copyOf(hyperlinks);
    }

    @NonNull
    public List<PolarionUser> getAssignees() {
        return assignees == null ? ImmutableList.<PolarionUser> of() : ImmutableList.copyOf(assignees);
    }

    @Nullable
    public Date getCreated() {
        // The format is built before the null check, so it is created even when created is null
        // and the method returns null.
        DateFormat dateFormat = PolarionConstants.createDateTimeFormat();
        if (created == null) {
            return null;
        }
        try {
            return dateFormat.parse(created);
        } catch (ParseException e) {
            // ConnectorException must be unchecked, since the method declares no throws clause;
            // the message carries the raw string for diagnosis.
            throw new ConnectorException(MessageFormat.format("Could not parse datetime value {0}", created), e);
        }
    }

    @Nullable
    public PolarionRichText getDescription() {
        return description;
    }

    public void setDescription(@NonNull PolarionRichText content) {
        description = content;
    }

    @Nullable
    public Date getDueDate() {
        // Uses the date-only format rather than the date-time one used by the other timestamps.
        DateFormat dateFormat = PolarionConstants.createDateFormat();
        if (dueDate == null) {
            return null;
        }
        try {
            return dateFormat.parse(dueDate);
        } catch (ParseException e) {
            throw new ConnectorException(MessageFormat.format("Could not parse datetime value {0}", dueDate), e);
        }
    }

    /**
     * Stored unvalidated, so a malformed string surfaces only later, when getDueDate parses it and
     * throws ConnectorException.
     */
    public void setDueDate(@NonNull String dueDate) {
        this.dueDate = dueDate;
    }

    @Nullable
    public PolarionTrackerObject getPriority() {
        return priority;
    }

    public void setPriority(@NonNull PolarionTrackerObject priority) {
        this.priority = priority;
    }

    @Nullable
    public PolarionTrackerObject getResolution() {
        return resolution;
    }

    public void setResolution(@NonNull PolarionTrackerObject resolution) {
        this.resolution = resolution;
    }

    @Nullable
    public Date getResolvedOn() {
        // Same pattern as getCreated: null stays null, and unparseable text becomes
        // ConnectorException.
        DateFormat dateFormat = PolarionConstants.createDateTimeFormat();
        if (resolvedOn == null) {
            return null;
        }
        try {
            return dateFormat.parse(resolvedOn);
        } catch (ParseException e) {
            throw new ConnectorException(MessageFormat.format("Could not parse datetime value {0}", resolvedOn), e);
        }

    }

    @Nullable
    public PolarionTrackerObject getSeverity() {
        return severity;
    }

    public void setSeverity(@NonNull PolarionTrackerObject severity) {
        this.severity = severity;
    }

    @Nullable
    public PolarionTrackerObject getStatus() {
        return status;
    }

    public void setStatus(@NonNull PolarionTrackerObject status) {
        this.status = status;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public void setTitle(@NonNull String title) {
        this.title = title;
    }

    @Nullable
    public Date getUpdated() {
        // Parses updated with the date-time format; null if the element was absent.
        DateFormat dateFormat = PolarionConstants.createDateTimeFormat();
        if (updated == null) {
            return null;
        }
        try {
            return dateFormat.parse(updated);
        } catch (ParseException e) {
            throw new ConnectorException(MessageFormat.format("Could not parse datetime value {0}", updated), e);
        }
    }

    /**
     * Boxed Boolean, so null means the attribute was absent, not false.
     */
    @Nullable
    public Boolean isUnresolvable() {
        return unresolvable;
    }

    @Nullable
    public String getUri() {
        return uri;
    }

    public void setUri(@NonNull String uri) {
        this.uri = uri;
    }

    @NonNull
    public List<PolarionLinkedWorkItem> getLinkedWorkItems() {
        // Empty immutable list when the wrapper was absent, otherwise an immutable copy.
        return linkedWorkItems == null ? ImmutableList.<PolarionLinkedWorkItem> of() : ImmutableList
                .copyOf(linkedWorkItems);
    }

    @NonNull
    public List<PolarionLinkedWorkItem> getLinkedWorkItemsDerived() {
        // Same null-to-empty handling for the derived links, kept apart from the direct links by
        // their wrapper.
        return linkedWorkItemsDerived == null ? ImmutableList.<PolarionLinkedWorkItem> of() : ImmutableList
                .copyOf(linkedWorkItemsDerived);
    }

    @NonNull
    public List<PolarionAttachment> getAttachments() {
        return attachments == null ? ImmutableList.<PolarionAttachment> of() : ImmutableList.copyOf(attachments);
    }

    @NonNull
    public List<PolarionComment> getComments() {
        return comments == null ? ImmutableList.<PolarionComment> of() : ImmutableList.copyOf(comments);
    }
}
