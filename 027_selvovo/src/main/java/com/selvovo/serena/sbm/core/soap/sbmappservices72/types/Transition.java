/*
 * Links a transition to the state it leaves and the state it reaches. Each part is an optional
 * StateIdentifier or TransitionIdentifier wrapped in a JAXBElement, written in the order
 * transition, fromState, toState.
 */
package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM application web service type Transition (urn:sbmappservices72),
// written from the connector's calls; the WSDL it was generated from is not in the repository.

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Transition", propOrder = { "transition", "fromState", "toState" })
public class Transition implements Serializable {

    private final static long serialVersionUID = -7946210449913835927L;
    @XmlElementRef(name = "transition", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<TransitionIdentifier> transition;
    // fromState and toState share the StateIdentifier type, so the element name in each wrapper's
    // QName is what tells the two apart.
    @XmlElementRef(name = "fromState", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<StateIdentifier> fromState;
    @XmlElementRef(name = "toState", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<StateIdentifier> toState;

    public JAXBElement<TransitionIdentifier> getTransition() {
        return transition;
    }

    public void setTransition(JAXBElement<TransitionIdentifier> value) {
        this.transition = value;
    }

    // Null means no fromState element was present; otherwise getValue() yields the state,
    // including its isClosed flag.
    public JAXBElement<StateIdentifier> getFromState() {
        return fromState;
    }

    public void setFromState(JAXBElement<StateIdentifier> value) {
        this.fromState = value;
    }

    public JAXBElement<StateIdentifier> getToState() {
        return toState;
    }

    // Setting null drops toState from the written XML; the other two elements are not affected.
    public void setToState(JAXBElement<StateIdentifier> value) {
        this.toState = value;
    }

}
