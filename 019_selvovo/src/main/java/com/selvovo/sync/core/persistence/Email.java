/*
 * JAXB binding of a single email element whose only content is the address attribute, which JAXB
 * reads and writes directly on the field.
 */
package com.selvovo.sync.core.persistence;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One recipient of a notification: &lt;email address="..."/&gt;.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "email")
public class Email extends ModelNode {

    /**
     * Required only in the derived schema; without validation, an email element with no address
     * unmarshals with address null.
     */
    @XmlAttribute(required = true)
    protected String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String value) {
        this.address = value;
    }

}
