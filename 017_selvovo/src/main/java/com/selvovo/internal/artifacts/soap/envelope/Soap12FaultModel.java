/*
 * JAXB model of a SOAP 1.2 Fault. It maps the structured Code and Reason elements onto the flat
 * strings of the SoapFault contract.
 */
package com.selvovo.internal.artifacts.soap.envelope;

import com.google.common.base.Joiner;
import com.selvovo.artifacts.soap.SoapFault;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * 
 * Jaxb model for Soap1.2 fault responses
 */
@XmlRootElement(name = "Fault", namespace = Soap12Envelope.ENVELOPE_NS)
public class Soap12FaultModel extends SoapFault {

    @XmlElement(name = "Code", required = true, namespace = Soap12Envelope.ENVELOPE_NS)
    private Soap12FaultCode faultCode;

    @XmlElement(name = "Reason", required = true, namespace = Soap12Envelope.ENVELOPE_NS)
    private Soap12FaultReason faultReason;

    @XmlElement(name = "Detail", namespace = Soap12Envelope.ENVELOPE_NS)
    private @Nullable SoapFaultDetail detail;

    public Soap12FaultModel() {
        // empty constructor for jaxb and subclasses
    }

    Soap12FaultModel(Soap12FaultCode faultCode, Soap12FaultReason reason, SoapFaultDetail detail) {
        this.faultCode = faultCode;
        this.faultReason = reason;
        this.detail = detail;
    }

    /**
     * Joins every Reason text with ", ". Example: texts ["Timeout", "Retry later"] give "Timeout,
     * Retry later", and no texts give an empty string. A fault without a Reason element throws
     * NullPointerException.
     */
    @Override
    public String getFaultString() {
        return Joiner.on(", ").join(faultReason.getText());
    }

    /**
     * Delegates to the Code chain, for example "env:Receiver, m:Busy".
     */
    @Override
    public String getFaultCode() {
        return faultCode.getCodeSummary();
    }

    @Override
    protected @Nullable SoapFaultDetail getRawDetails() {
        return detail;
    }

}
