package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * Adds loginId to what Identifier already carries. The inherited elements come first in the XML,
 * then loginId.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UserIdentifier", propOrder = { "loginId" })
public class UserIdentifier extends Identifier {

    // Null omits loginId from the message. A value must be a JAXBElement named loginId in
    // urn:sbmadminservices72.
    @XmlElementRef(name = "loginId", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> loginId;

    /**
     * Gets the value of the loginId property.
     * 
     * @return possible object is {@link JAXBElement }{@code <}{@link String }{@code >}
     * 
     */
    public JAXBElement<String> getLoginId() {
        return loginId;
    }

    /**
     * Sets the value of the loginId property.
     * 
     * @param value
     *            allowed object is {@link JAXBElement }{@code <}{@link String }{@code >}
     * 
     */
    public void setLoginId(JAXBElement<String> value) {
        this.loginId = value;
    }

}
