/*
 * Describes one field of an application table: its identifier, its FieldType, and two numeric
 * values named attribute and properties. Only field is wrapped in a JAXBElement; fieldType and the
 * two BigIntegers are plain members, so for them null simply leaves the element out. @XmlSeeAlso
 * registers FieldWithValue, so JAXB can bind that subtype when it appears in place of a Field.
 */
package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;
import java.math.BigInteger;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM application web service type Field (urn:sbmappservices72),
// written from the connector's calls; the WSDL it was generated from is not in the repository.

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Field", propOrder = { "field", "fieldType", "attribute", "properties" })
@XmlSeeAlso({ FieldWithValue.class })
public class Field implements Serializable {

    private final static long serialVersionUID = -7946210449913835927L;
    @XmlElementRef(name = "field", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<FieldIdentifier> field;
    protected FieldType fieldType;
    // attribute and properties are BigInteger, matching unbounded XML integers; nothing here
    // limits their range or interprets them.
    protected BigInteger attribute;
    protected BigInteger properties;

    public JAXBElement<FieldIdentifier> getField() {
        return field;
    }

    public void setField(JAXBElement<FieldIdentifier> value) {
        this.field = value;
    }

    public FieldType getFieldType() {
        return fieldType;
    }

    public void setFieldType(FieldType value) {
        this.fieldType = value;
    }

    public BigInteger getAttribute() {
        return attribute;
    }

    public void setAttribute(BigInteger value) {
        this.attribute = value;
    }

    public BigInteger getProperties() {
        return properties;
    }

    public void setProperties(BigInteger value) {
        this.properties = value;
    }

}
