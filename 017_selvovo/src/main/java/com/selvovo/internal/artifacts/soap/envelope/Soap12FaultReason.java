/*
 * JAXB holder for the Text entries of a SOAP 1.2 fault Reason.
 */
package com.selvovo.internal.artifacts.soap.envelope;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Reason")
public class Soap12FaultReason {

    @XmlElement(name = "Text", required = true, namespace = Soap12Envelope.ENVELOPE_NS)
    private final List<String> text;

    public Soap12FaultReason() {
	this(new ArrayList<String>());
    }

    Soap12FaultReason(List<String> text) {
	this.text = text;
    }

    /**
     * Returns a read-only copy, so callers cannot change the stored texts.
     */
    public List<String> getText() {
	return ImmutableList.copyOf(this.text);
    }

}
