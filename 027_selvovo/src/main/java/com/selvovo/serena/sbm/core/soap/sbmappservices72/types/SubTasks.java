package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM application web service type SubTasks (urn:sbmappservices72),
// written from the connector's calls; the WSDL it was generated from is not in the repository.

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SubTasks", propOrder = { "parentItemId", "subtask" })
public class SubTasks implements Serializable {

    private final static long serialVersionUID = -7946210449913835927L;
    @XmlElementRef(name = "parentItemId", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<ItemIdentifier> parentItemId;
    protected List<ItemIdentifier> subtask;

    public JAXBElement<ItemIdentifier> getParentItemId() {
        return parentItemId;
    }

    public void setParentItemId(JAXBElement<ItemIdentifier> value) {
        this.parentItemId = value;
    }

    public List<ItemIdentifier> getSubtask() {
        if (subtask == null) {
            subtask = new ArrayList<ItemIdentifier>();
        }
        return this.subtask;
    }

}
