package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TableIdentifier complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="TableIdentifier">
 *   &lt;complexContent>
 *     &lt;extension base="{urn:sbmadminservices72}Identifier">
 *       &lt;sequence>
 *         &lt;element name="dbName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TableIdentifier", propOrder = {
    "dbName"
})
public class TableIdentifier
    extends Identifier
{

    // An optional element that follows the inherited Identifier content. Null omits dbName, while
    // a wrapper holding an empty string still writes the element. The wrapper must be named
    // "dbName" in namespace "urn:sbmadminservices72".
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
