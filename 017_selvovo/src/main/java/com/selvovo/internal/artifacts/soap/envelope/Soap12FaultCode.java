/*
 * JAXB model of a SOAP 1.2 fault Code, which is a Value with an optional nested Subcode of the
 * same type.
 */
package com.selvovo.internal.artifacts.soap.envelope;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Joiner;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "Code", namespace = Soap12Envelope.ENVELOPE_NS)
public class Soap12FaultCode {

    @XmlElement(name = "Value", required = true, namespace = Soap12Envelope.ENVELOPE_NS)
    private String value;

    @XmlElement(name = "Subcode", namespace = Soap12Envelope.ENVELOPE_NS)
    private @Nullable Soap12FaultCode subCode;

    // for jaxb
    public Soap12FaultCode() {
    }

    Soap12FaultCode(String value, @Nullable Soap12FaultCode subCode) {
        this.value = value;
        this.subCode = subCode;
    }

    /**
     * Flattens the code chain depth-first and drops null parts. Example: Value "env:Sender" with
     * Subcode Value "m:Bad" gives "env:Sender, m:Bad".
     */
    public String getCodeSummary() {
        return Joiner.on(", ").skipNulls().join(value, getSubCode());
    }

    private @Nullable String getSubCode() {
        return subCode == null ? null : checkNotNull(subCode).getCodeSummary();
    }

}
