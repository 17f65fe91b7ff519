/*
 * JAXB model of a SOAP 1.2 envelope. It has the same shape and rules as the SOAP 1.1 envelope, but
 * its Envelope, Header and Body elements are bound to the SOAP 1.2 namespace. An instance is
 * either unmarshalled or built around one body, with headers in a single group and an action that
 * is never written to XML.
 */
package com.selvovo.internal.artifacts.soap.envelope;

import static com.google.common.base.Preconditions.checkState;

import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.artifacts.soap.SoapHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "Envelope", namespace = Soap12Envelope.ENVELOPE_NS)
@XmlType(namespace = Soap12Envelope.ENVELOPE_NS)
public class Soap12Envelope implements SoapEnvelope {
    static final String ENVELOPE_NS = "http://www.w3.org/2003/05/soap-envelope";

    // the header may be split over multiple header tags
    @XmlElement(name = "Header", required = true, namespace = Soap12Envelope.ENVELOPE_NS)
    private List<SoapHeaderGroup> headerGroup = new ArrayList<>();

    /**
     * Body children are resolved through XmlElementRef, so they must be SoapBody subtypes
     * registered with the JAXB context.
     */
    @XmlElementRef
    @XmlElementWrapper(name = "Body", required = true, namespace = Soap12Envelope.ENVELOPE_NS)
    private List<SoapBody> bodies = new ArrayList<>();

    /**
     * Marked XmlTransient, so it stays null after unmarshalling.
     */
    @XmlTransient
    @Nullable
    private String soapAction;

    public Soap12Envelope(SoapBody payload) {
        this(payload, Collections.<SoapHeader> emptyList(), null);
    }

    /**
     * The body and header lists are immutable singletons, so exactly one body and one header group
     * are present.
     */
    public Soap12Envelope(SoapBody payload, List<SoapHeader> headers, @Nullable String soapAction) {
        this.bodies = Collections.singletonList(payload);
        SoapHeaderGroup headerGroup = new SoapHeaderGroup();
        for (SoapHeader header : headers) {
            headerGroup.addNewHeader(header);
        }
        this.headerGroup = Collections.singletonList(headerGroup);
        this.soapAction = soapAction;
    }

    public Soap12Envelope() {
        // JAXB
    }

    /**
     * Returns only the first body. An envelope whose Body was missing or empty throws
     * IllegalStateException.
     */
    @Override
    public SoapBody getBody() {
        checkState(!isEmpty(), "No SOAP body found.");
        return bodies.get(0);
    }

    @Override
    public Map<String, String> getHeaders() {
        return getHeaderGroup().getHeaders();
    }

    /**
     * Uses only the first Header element. An envelope without Header throws IllegalStateException.
     */
    @Override
    public SoapHeaderGroup getHeaderGroup() {
        checkState(!headerGroup.isEmpty(), "No SOAP header found.");
        return headerGroup.get(0);
    }

    @Override
    public boolean isEmpty() {
        return bodies.isEmpty();
    }

    @Override
    public @Nullable String getSoapAction() {
        return soapAction;
    }

}
