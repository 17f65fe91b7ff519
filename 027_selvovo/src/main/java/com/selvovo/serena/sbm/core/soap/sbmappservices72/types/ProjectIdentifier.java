/*
 * Holds the two optional name elements that, together with whatever the Identifier base class
 * carries, identify a project in urn:sbmappservices72 messages. JAXB reads and writes the fields
 * directly through FIELD access, so the getters and setters are plain pass-throughs. Base-class
 * elements are marshalled first, then these two in propOrder: fullyQualifiedName, then
 * internalName.
 */
package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM application web service type ProjectIdentifier (urn:sbmappservices72),
// written from the connector's calls; the WSDL it was generated from is not in the repository.

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProjectIdentifier", propOrder = { "fullyQualifiedName", "internalName" })
public class ProjectIdentifier extends Identifier implements Serializable {

    private final static long serialVersionUID = -7946210449913835927L;
    // Each name is wrapped in a JAXBElement so that a null field leaves the element out, while a
    // wrapper flagged nil sends an explicit empty value; callers unwrap it with getValue().
    @XmlElementRef(name = "fullyQualifiedName", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> fullyQualifiedName;
    @XmlElementRef(name = "internalName", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> internalName;

    public JAXBElement<String> getFullyQualifiedName() {
        return fullyQualifiedName;
    }

    public void setFullyQualifiedName(JAXBElement<String> value) {
        this.fullyQualifiedName = value;
    }

    public JAXBElement<String> getInternalName() {
        return internalName;
    }

    public void setInternalName(JAXBElement<String> value) {
        this.internalName = value;
    }

}
