package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FieldIdentifier complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="FieldIdentifier">
 *   &lt;complexContent>
 *     &lt;extension base="{urn:sbmadminservices72}Identifier">
 *       &lt;sequence>
 *         &lt;element ref="{urn:sbmadminservices72}dbName" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FieldIdentifier", propOrder = {
    "dbName"
})
public class FieldIdentifier
    extends Identifier
{

    // Marshalled after the elements inherited from Identifier, because JAXB writes superclass
    // properties first. The propOrder here lists only dbName.
    @XmlElementRef(name = "dbName", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> dbName;

    /**
     * Gets the value of the dbName property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getDbName() {
        // Null when no dbName element was present or none was set.
        return dbName;
    }

    /**
     * Sets the value of the dbName property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setDbName(JAXBElement<String> value) {
        this.dbName = value;
    }

}
