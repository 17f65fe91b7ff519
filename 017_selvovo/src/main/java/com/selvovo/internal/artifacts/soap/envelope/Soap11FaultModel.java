/*
 * JAXB model of a SOAP 1.1 Fault. It exposes faultcode, faultstring and the optional detail
 * through the SoapFault contract.
 */
package com.selvovo.internal.artifacts.soap.envelope;

import static com.google.common.base.Preconditions.checkNotNull;

import com.selvovo.artifacts.soap.SoapFault;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * 
 * Jaxb model for Soap1.1 fault responses
 */
@XmlRootElement(name = "Fault", namespace = Soap11Envelope.ENVELOPE_NS)
public class Soap11FaultModel extends SoapFault {

    @XmlElement(name = "faultcode")
    private @Nullable String faultCode;

    @XmlElement(name = "faultstring")
    private @Nullable String faultString;

    @XmlElement
    private @Nullable SoapFaultDetail detail;

    public Soap11FaultModel() {
        // empty constructor for jaxb and subclasses
    }

    Soap11FaultModel(String faultCode, String faultString, SoapFaultDetail detail) {
        this.faultCode = faultCode;
        this.faultString = faultString;
        this.detail = detail;
    }

    /**
     * Throws NullPointerException when the fault had no faultstring element.
     */
    @Override
    public String getFaultString() {
        return checkNotNull(faultString);
    }

    /**
     * Throws NullPointerException when the fault had no faultcode element.
     */
    @Override
    public String getFaultCode() {
        return checkNotNull(faultCode);
    }

    /**
     * Null when the fault carries no detail element.
     */
    @Override
    protected @Nullable SoapFaultDetail getRawDetails() {
        return detail;
    }
}
