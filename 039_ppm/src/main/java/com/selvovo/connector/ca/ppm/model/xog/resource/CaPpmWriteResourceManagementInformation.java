/*
 * Holds the attributes that go on the ManagementInformation element of a resource write; JAXB
 * writes each map entry as one XML attribute.
 */
package com.selvovo.connector.ca.ppm.model.xog.resource;

import java.util.Map;

import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.namespace.QName;

class CaPpmWriteResourceManagementInformation {

    @XmlAnyAttribute
    private final Map<QName, String> managementlInformationAttributes;

    CaPpmWriteResourceManagementInformation(Map<QName, String> managementlInformationAttributes) {
        this.managementlInformationAttributes = managementlInformationAttributes;
    }
}
