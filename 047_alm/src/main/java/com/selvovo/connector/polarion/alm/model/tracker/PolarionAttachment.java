/*
 * Read-only JAXB model of a file attachment. It inherits the id from PolarionTrackerObject and
 * adds author, file name, size, title, update time and URL. XmlAccessorType FIELD makes JAXB write
 * the private fields directly, since there are no setters. Every getter returns null when its
 * element was missing from the response.
 */
package com.selvovo.connector.polarion.alm.model.tracker;

import com.selvovo.connector.polarion.alm.model.project.PolarionUser;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class PolarionAttachment extends PolarionTrackerObject {

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    private PolarionUser author;

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    private String fileName;

    /**
     * Boxed so an absent length stays null instead of reading as zero.
     */
    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    private Long length;

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    private String title;

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    private Date updated;

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    private String url;

    public PolarionAttachment() {
        super();
    }

    public @Nullable
    PolarionUser getAuthor() {
        return author;
    }

    public @Nullable
    String getFileName() {
        return fileName;
    }

    public @Nullable
    Long getLength() {
        return length;
    }

    public @Nullable
    String getTitle() {
        return title;
    }

    public @Nullable
    Date getUpdated() {
        if (updated == null) {
            return null;
        } else {
            // Returns a copy so a caller that changes the returned Date leaves the stored
            // timestamp unchanged.
            return new Date(updated.getTime());
        }
    }

    public @Nullable
    String getUrl() {
        return url;
    }

}
