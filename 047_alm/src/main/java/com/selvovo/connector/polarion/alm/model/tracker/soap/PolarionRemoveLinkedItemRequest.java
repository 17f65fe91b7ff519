/*
 * JAXB-mapped SOAP body for a removeLinkedItem call. The public constructor sets both work item
 * URIs and the role, and JAXB writes each field as a child element under the removeLinkedItem
 * root.
 */
package com.selvovo.connector.polarion.alm.model.tracker.soap;

import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionTrackerObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "removeLinkedItem")
public class PolarionRemoveLinkedItemRequest extends SoapBody {

    @XmlElement
    private String workitemURI;

    @XmlElement
    private String linkedWorkitemURI;

    @XmlElement
    private PolarionTrackerObject role;

    public PolarionRemoveLinkedItemRequest(@NonNull String workitemURI, @NonNull String linkedWorkitemURI,
            @NonNull String role) {
        this.workitemURI = workitemURI;
        this.linkedWorkitemURI = linkedWorkitemURI;
        // The role is passed in as a plain string but is sent wrapped in a PolarionTrackerObject,
        // so that class's own mapping decides how it appears in the XML.
        this.role = new PolarionTrackerObject(role);
    }

    public PolarionRemoveLinkedItemRequest() {
        // JAXB use only
    }

}
