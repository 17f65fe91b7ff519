package com.selvovo.sync.core.persistence;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * JAXB binds the fields directly. The element's text goes to value, and size-limit and
 * filter-strategy are required attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "value" })
@XmlRootElement(name = "attachment-filesize-filter")
public class AttachmentFilesizeFilter extends ModelNode {

    @XmlValue
    protected String value;
    @XmlAttribute(name = "size-limit", required = true)
    protected long sizeLimit;
    @XmlAttribute(name = "filter-strategy", required = true)
    protected AttachmentFilterStrategy filterStrategy;

    /**
     * Gets the value of the value property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets the value of the sizeLimit property.
     * 
     */
    public long getSizeLimit() {
        return sizeLimit;
    }

    /**
     * Sets the value of the sizeLimit property.
     * 
     */
    public void setSizeLimit(long value) {
        this.sizeLimit = value;
    }

    /**
     * Gets the value of the filterStrategy property.
     * 
     * @return possible object is {@link AttachmentFilterStrategy }
     * 
     */
    public AttachmentFilterStrategy getFilterStrategy() {
        return filterStrategy;
    }

    /**
     * Sets the value of the filterStrategy property.
     * 
     * @param value
     *            allowed object is {@link AttachmentFilterStrategy }
     * 
     */
    public void setFilterStrategy(AttachmentFilterStrategy value) {
        this.filterStrategy = value;
    }

}
