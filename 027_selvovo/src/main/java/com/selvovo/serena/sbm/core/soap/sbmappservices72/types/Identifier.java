/*
 * Base identifier shared by the application-service reference types: a display name, a numeric id
 * and a uuid, written in that order. @XmlSeeAlso lists thirteen subclasses, so a JAXBContext built
 * on Identifier also knows them and can read or write an xsi:type for each. Subclasses add their
 * own elements after these three.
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

// Generated-style JAXB binding of the SBM application web service type Identifier (urn:sbmappservices72),
// written from the connector's calls; the WSDL it was generated from is not in the repository.

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Identifier", propOrder = { "displayName", "id", "uuid" })
@XmlSeeAlso({ ApplicationIdentifier.class, ContactIdentifier.class, FieldIdentifier.class, GroupIdentifier.class, ItemIdentifier.class, ProjectIdentifier.class, ReportIdentifier.class, SolutionIdentifier.class, StateIdentifier.class, TableIdentifier.class, TransitionIdentifier.class, UserIdentifier.class, WorkflowIdentifier.class })
public class Identifier implements Serializable {

    private final static long serialVersionUID = -7946210449913835927L;
    // displayName is a readable label; nothing here ties it to id or uuid, so any of the three may
    // be set alone.
    @XmlElementRef(name = "displayName", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> displayName;
    // id is an unwrapped BigInteger, so unlike displayName and uuid it has no nil form, and null
    // just leaves the element out.
    protected BigInteger id;
    @XmlElementRef(name = "uuid", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> uuid;

    public JAXBElement<String> getDisplayName() {
        return displayName;
    }

    public void setDisplayName(JAXBElement<String> value) {
        this.displayName = value;
    }

    public BigInteger getId() {
        return id;
    }

    public void setId(BigInteger value) {
        this.id = value;
    }

    public JAXBElement<String> getUuid() {
        return uuid;
    }

    public void setUuid(JAXBElement<String> value) {
        this.uuid = value;
    }

}
