package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TransitionIdentifier complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="TransitionIdentifier">
 *   &lt;complexContent>
 *     &lt;extension base="{urn:sbmadminservices72}Identifier">
 *       &lt;sequence>
 *         &lt;element name="internalName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TransitionIdentifier", propOrder = {
    "internalName"
})
public class TransitionIdentifier
    extends Identifier
{

    // Optional and written after the inherited Identifier content. Null omits internalName,
    // whereas a wrapper with an empty string still sends an empty element. Its name must be
    // "internalName" in namespace "urn:sbmadminservices72".
    @XmlElementRef(name = "internalName", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> internalName;

    /**
     * Gets the value of the internalName property.
     *
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *
     */
    public JAXBElement<String> getInternalName() {
        return internalName;
    }

    /**
     * Sets the value of the internalName property.
     *
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *
     */
    public void setInternalName(JAXBElement<String> value) {
        this.internalName = value;
    }

}
