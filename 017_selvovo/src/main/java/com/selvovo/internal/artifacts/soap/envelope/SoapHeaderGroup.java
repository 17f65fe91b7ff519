/*
 * Holds the contents of one SOAP Header element. Received headers arrive as raw DOM elements.
 * Outgoing headers are queued as SoapHeader objects. JAXB's afterUnmarshal and beforeMarshal
 * callbacks move both sets through the single anyHeaders field.
 */
package com.selvovo.internal.artifacts.soap.envelope;

import static com.google.common.base.Preconditions.checkNotNull;

import com.selvovo.artifacts.soap.SoapHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;
import org.w3c.dom.Element;

@XmlRootElement(name = "Header")
public class SoapHeaderGroup {

    /**
     * Set only by afterUnmarshal, so it stays null for groups built in code.
     */
    private @Nullable List<Element> rawHeaders;

    private final List<SoapHeader> newHeaders = new ArrayList<>();

    /**
     * The only field JAXB binds; it serves as the staging area for both reading and writing.
     */
    @XmlAnyElement
    private @Nullable List<Object> anyHeaders;

    /**
     * Maps each raw header's local name to its text content, so namespaces are ignored. A repeated
     * name keeps the last value. A group that was never unmarshalled throws NullPointerException.
     */
    public Map<String, String> getHeaders() {
	Map<String, String> headers = new HashMap<>();
	for (Element headerElement : checkNotNull(rawHeaders)) {
	    headers.put(headerElement.getLocalName(), headerElement.getTextContent());
	}
	return headers;
    }

    public void addNewHeader(SoapHeader header) {
	this.newHeaders.add(header);
    }

    public List<SoapHeader> getNewHeaders() {
	return newHeaders;
    }

    /**
     * JAXB calls this after reading; each captured child is cast to a DOM Element.
     */
    private void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
	List<Object> any = anyHeaders;
	if (any != null) {
	    List<Element> elements = new ArrayList<>();
	    for (Object header : any) {
		elements.add((Element) header);
	    }
	    rawHeaders = elements;
	}
    }

    /**
     * JAXB calls this before writing. It writes the received raw headers first and then the queued
     * new headers, and it rebuilds the list on every marshal.
     */
    private void beforeMarshal(Marshaller marshaller) {
	List<Object> headers = new ArrayList<>();
	List<Element> raw = rawHeaders;
	if (raw != null) {
	    headers.addAll(raw);
	}
	headers.addAll(newHeaders);
	anyHeaders = headers;
    }

}
