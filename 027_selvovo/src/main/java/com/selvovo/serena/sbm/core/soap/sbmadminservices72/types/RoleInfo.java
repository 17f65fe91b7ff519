package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RoleInfo complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="RoleInfo">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="id" type="{urn:sbmadminservices72}RoleIdentifier" nillable="true"/>
 *         &lt;element name="access" type="{urn:sbmadminservices72}GrantState"/>
 *         &lt;element name="extendedData" type="{urn:sbmadminservices72}ExtendedData" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RoleInfo", propOrder = {
    "id",
    "access",
    "extendedData"
})
public class RoleInfo {

    // Required and nillable. A null id is still sent as an xsi:nil element and is never dropped
    // from the sequence.
    @XmlElement(required = true, nillable = true)
    protected RoleIdentifier id;
    // Required but not nillable. A null access is left out on marshalling instead of being sent as
    // nil, so callers must always supply one.
    @XmlElement(required = true)
    protected GrantState access;
    // Optional. Null omits extendedData, and a wrapper must carry the name "extendedData" in
    // namespace "urn:sbmadminservices72" to be mapped. It is written after id and access.
    @XmlElementRef(name = "extendedData", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<ExtendedData> extendedData;

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link RoleIdentifier }
     *     
     */
    public RoleIdentifier getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link RoleIdentifier }
     *     
     */
    public void setId(RoleIdentifier value) {
        this.id = value;
    }

    /**
     * Gets the value of the access property.
     * 
     * @return
     *     possible object is
     *     {@link GrantState }
     *     
     */
    public GrantState getAccess() {
        return access;
    }

    /**
     * Sets the value of the access property.
     * 
     * @param value
     *     allowed object is
     *     {@link GrantState }
     *     
     */
    public void setAccess(GrantState value) {
        this.access = value;
    }

    /**
     * Gets the value of the extendedData property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link ExtendedData }{@code >}
     *     
     */
    public JAXBElement<ExtendedData> getExtendedData() {
        return extendedData;
    }

    /**
     * Sets the value of the extendedData property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link ExtendedData }{@code >}
     *     
     */
    public void setExtendedData(JAXBElement<ExtendedData> value) {
        this.extendedData = value;
    }

}
