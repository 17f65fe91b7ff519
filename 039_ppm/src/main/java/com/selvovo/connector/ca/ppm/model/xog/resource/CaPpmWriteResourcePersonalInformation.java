/*
 * Holds the name and email attributes that go on the PersonalInformation element; JAXB writes each
 * map entry as one attribute.
 */
package com.selvovo.connector.ca.ppm.model.xog.resource;

import java.util.Map;

import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.namespace.QName;

public class CaPpmWriteResourcePersonalInformation {

    @XmlAnyAttribute
    private final Map<QName, String> personalInformationAttributes;

    CaPpmWriteResourcePersonalInformation(Map<QName, String> personalInformationAttributes) {
        this.personalInformationAttributes = personalInformationAttributes;
    }
}
