package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for BaselineType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="BaselineType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="BaselineDetails" type="{http://www.niku.com/xog}BaselineDetailType" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="revisionID" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="delete" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BaselineType", propOrder = { "baselineDetails" })
@XmlSeeAlso({ InvestmentBaselineType.class })
public class BaselineType {

    // This is optional, and null leaves BaselineDetails out. @XmlSeeAlso adds
    // InvestmentBaselineType to the context, so a subclass instance in place of this type can
    // still be marshalled.
    @XmlElement(name = "BaselineDetails")
    protected BaselineDetailType baselineDetails;
    // revisionID is schema-required but not checked here.
    @XmlAttribute(required = true)
    protected String revisionID;
    // This is boxed so that an absent flag stays null.
    @XmlAttribute
    protected Boolean delete;

    /**
     * @return possible object is {@link BaselineDetailType }
     * 
     */
    public BaselineDetailType getBaselineDetails() {
        return baselineDetails;
    }

    /**
     * @param value
     *            allowed object is {@link BaselineDetailType }
     * 
     */
    public void setBaselineDetails(BaselineDetailType value) {
        this.baselineDetails = value;
    }

    /**
     * @return possible object is {@link String }
     * 
     */
    public String getRevisionID() {
        return revisionID;
    }

    /**
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setRevisionID(String value) {
        this.revisionID = value;
    }

    /**
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isDelete() {
        // This returns the boxed value, which is null when the attribute was absent. Unboxing it
        // in a condition then throws NullPointerException.
        return delete;
    }

    /**
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setDelete(Boolean value) {
        this.delete = value;
    }

}
