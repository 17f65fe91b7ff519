/*
 * Request body for addLinkedItem, linking the item at workitemURI to the one at linkedWorkitemURI
 * under a role; the no-argument constructor is for JAXB.
 */
package com.selvovo.connector.polarion.alm.model.tracker.soap;

import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionTrackerObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "addLinkedItem")
public class PolarionAddLinkedItemRequest extends SoapBody {
    @XmlElement
    private String workitemURI;

    @XmlElement
    private String linkedWorkitemURI;

    @XmlElement
    private PolarionTrackerObject role;

    public PolarionAddLinkedItemRequest(@NonNull String workitemURI, @NonNull String linkedWorkitemURI,
            @NonNull String role) {
        this.workitemURI = workitemURI;
        this.linkedWorkitemURI = linkedWorkitemURI;
        // The role string becomes a PolarionTrackerObject, so it is marshalled as a nested
        // element.
        this.role = new PolarionTrackerObject(role);
    }

    public PolarionAddLinkedItemRequest() {

    }
}
