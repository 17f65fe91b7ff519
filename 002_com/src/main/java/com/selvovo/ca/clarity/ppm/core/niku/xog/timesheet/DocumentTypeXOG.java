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
 * Java class for DocumentTypeXOG complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DocumentTypeXOG">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.niku.com/xog/Timesheet}DocumentBaseType">
 *       &lt;sequence>
 *         &lt;element name="Version" type="{http://www.niku.com/xog/Timesheet}DocumentVersionType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="mimeType" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DocumentTypeXOG", propOrder = { "version" })
public class DocumentTypeXOG extends DocumentBaseType {

    // Holds plain DocumentVersionType entries, with no isLatest flag, unlike DocumentType. The
    // schema still requires at least one.
    @XmlElement(name = "Version", required = true)
    protected List<DocumentVersionType> version;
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
     * Objects of the following type(s) are allowed in the list {@link DocumentVersionType }
     * 
     * 
     */
    public List<DocumentVersionType> getVersion() {
        // Created on first access, so this never returns null. Add versions to the returned list,
        // since there is no setter.
        if (version == null) {
            version = new ArrayList<DocumentVersionType>();
        }
        return this.version;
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

}
