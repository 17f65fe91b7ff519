package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DocumentType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DocumentType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.niku.com/xog/Timesheet}DocumentBaseType">
 *       &lt;sequence>
 *         &lt;element name="Version" maxOccurs="unbounded">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;extension base="{http://www.niku.com/xog/Timesheet}DocumentVersionType">
 *                 &lt;attribute name="isLatest" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *               &lt;/extension>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="mimeType" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DocumentType", propOrder = { "version" })
public class DocumentType extends DocumentBaseType {

    // The schema requires at least one Version. Each entry is the nested Version type, which adds
    // the required isLatest flag to DocumentVersionType.
    @XmlElement(name = "Version", required = true)
    protected List<DocumentType.Version> version;
    // A primitive long, so an unset id reads and writes as 0 and is never omitted.
    @XmlAttribute(name = "id", required = true)
    protected long id;
    // Optional. It is omitted from output while null.
    @XmlAttribute(name = "mimeType")
    protected String mimeType;

    /**
     * Gets the value of the version property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make
     * to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the version property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getVersion().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link DocumentType.Version }
     * 
     * 
     */
    public List<DocumentType.Version> getVersion() {
        // Created on first access, so this never returns null. Add versions to the returned list,
        // since there is no setter.
        if (version == null) {
            version = new ArrayList<DocumentType.Version>();
        }
        return this.version;
    }

    /**
     * Gets the value of the id property.
     * 
     */
    public long getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     */
    public void setId(long value) {
        this.id = value;
    }

    /**
     * Gets the value of the mimeType property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getMimeType() {
        return mimeType;
    }

    /**
     * Sets the value of the mimeType property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setMimeType(String value) {
        this.mimeType = value;
    }

    /**
     * <p>
     * Java class for anonymous complex type.
     * 
     * <p>
     * The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;extension base="{http://www.niku.com/xog/Timesheet}DocumentVersionType">
     *       &lt;attribute name="isLatest" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
     *     &lt;/extension>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Version extends DocumentVersionType {

        /**
         * A primitive boolean, so it is always written and defaults to false when never set.
         */
        @XmlAttribute(name = "isLatest", required = true)
        protected boolean isLatest;

        /**
         * Gets the value of the isLatest property.
         * 
         */
        public boolean isIsLatest() {
            return isLatest;
        }

        /**
         * Sets the value of the isLatest property.
         * 
         */
        public void setIsLatest(boolean value) {
            this.isLatest = value;
        }

    }

}
