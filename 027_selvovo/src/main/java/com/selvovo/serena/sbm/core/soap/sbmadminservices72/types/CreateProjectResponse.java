package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{urn:sbmadminservices72}return" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "_return"
})
@XmlRootElement(name = "CreateProjectResponse")
public class CreateProjectResponse {

    // Wrapped so that an absent return element can be told apart from one that is present.
    @XmlElementRef(name = "return", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<ProjectGeneralData> _return;

    /**
     * Gets the value of the return property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link ProjectGeneralData }{@code >}
     *     
     */
    public JAXBElement<ProjectGeneralData> getReturn() {
        // Null when the response carried no return element, for example on an empty reply.
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link ProjectGeneralData }{@code >}
     *     
     */
    public void setReturn(JAXBElement<ProjectGeneralData> value) {
        this._return = value;
    }

}
