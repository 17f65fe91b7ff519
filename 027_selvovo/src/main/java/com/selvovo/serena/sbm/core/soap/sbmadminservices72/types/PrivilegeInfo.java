/*
 * JAXB mapping of one privilege entry. It holds the privilege, optional project and object scopes,
 * a GrantState access value and extended data, marshalled in that order. privilege and access are
 * plain fields; the rest are JAXBElement wrappers, where null means the element is omitted.
 */
package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import java.io.Serializable;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM administration web service type PrivilegeInfo (urn:sbmadminservices72),
// written from its callers and its ObjectFactory; the WSDL it was generated from is not in the repository.

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PrivilegeInfo", propOrder = { "privilege", "projectId", "objectId", "access", "extendedData" })
public class PrivilegeInfo implements Serializable {

    private final static long serialVersionUID = -7946210449913835927L;
    protected Privilege privilege;
    @XmlElementRef(name = "projectId", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<ProjectIdentifier> projectId;
    // Typed as the base Identifier, so an ItemIdentifier, ProjectIdentifier or SolutionIdentifier
    // instance can be stored here. When the subclass is known to the JAXB context, its actual type
    // is marked in the XML.
    @XmlElementRef(name = "objectId", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<Identifier> objectId;
    // The XML text of a GrantState is its constant name, such as GRANTED. A null value leaves
    // access out.
    protected GrantState access;
    @XmlElementRef(name = "extendedData", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<ExtendedData> extendedData;

    // Returned as stored; no default is supplied when it was never set.
    public Privilege getPrivilege() {
        return privilege;
    }

    public void setPrivilege(Privilege value) {
        this.privilege = value;
    }

    public JAXBElement<ProjectIdentifier> getProjectId() {
        return projectId;
    }

    public void setProjectId(JAXBElement<ProjectIdentifier> value) {
        this.projectId = value;
    }

    public JAXBElement<Identifier> getObjectId() {
        return objectId;
    }

    public void setObjectId(JAXBElement<Identifier> value) {
        this.objectId = value;
    }

    public GrantState getAccess() {
        return access;
    }

    public void setAccess(GrantState value) {
        this.access = value;
    }

    public JAXBElement<ExtendedData> getExtendedData() {
        return extendedData;
    }

    public void setExtendedData(JAXBElement<ExtendedData> value) {
        this.extendedData = value;
    }

}
