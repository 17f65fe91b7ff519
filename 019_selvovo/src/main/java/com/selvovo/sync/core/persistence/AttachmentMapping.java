package com.selvovo.sync.core.persistence;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds per-repository attachment settings, which are selected by position through
 * getRepository(Position).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "repository" })
@XmlRootElement(name = "attachment-mapping")
public class AttachmentMapping extends Documented {
    @XmlElement(required = true)
    protected List<Repository> repository;

    /**
     * Gets the value of the repository property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make
     * to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the repository property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getRepository().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Repository }
     * 
     * 
     */
    public List<Repository> getRepository() {
        // Lazy creation means the getter never returns null and always hands out the live list.
        if (repository == null) {
            repository = new ArrayList<Repository>();
        }
        return this.repository;
    }

    // Settings for one repository: whether incoming attachments are synced, and an optional size
    // filter.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "attachmentFilesizeFilter" })
    public static class Repository extends Documented {

        @XmlElement(name = "attachment-filesize-filter")
        protected AttachmentFilesizeFilter attachmentFilesizeFilter;
        @XmlAttribute(name = "sync-incoming-attachments", required = true)
        protected boolean syncIncomingAttachments;

        /**
         * Gets the value of the attachmentFilesizeFilter property.
         * 
         * @return possible object is {@link AttachmentFilesizeFilter }
         * 
         */
        public AttachmentFilesizeFilter getAttachmentFilesizeFilter() {
            return attachmentFilesizeFilter;
        }

        /**
         * Sets the value of the attachmentFilesizeFilter property.
         * 
         * @param value
         *            allowed object is {@link AttachmentFilesizeFilter }
         * 
         */
        public void setAttachmentFilesizeFilter(AttachmentFilesizeFilter value) {
            this.attachmentFilesizeFilter = value;
        }

        /**
         * Gets the value of the syncIncomingAttachments property.
         * 
         */
        public boolean isSyncIncomingAttachments() {
            return syncIncomingAttachments;
        }

        /**
         * Sets the value of the syncIncomingAttachments property.
         * 
         */
        public void setSyncIncomingAttachments(boolean value) {
            this.syncIncomingAttachments = value;
        }

    }

    public Repository getRepository(TaskMapping.Position position) {
        // The position's index must be below the list size, or get throws
        // IndexOutOfBoundsException. Document order decides which entry each position selects.
        return getRepository().get(position.getIndex());
    }

}
