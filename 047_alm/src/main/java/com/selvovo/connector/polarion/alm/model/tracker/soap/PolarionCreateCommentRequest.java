/*
 * Request body for createComment, attaching comment content to a work item by URI; the no-argument
 * constructor is for JAXB.
 */
package com.selvovo.connector.polarion.alm.model.tracker.soap;

import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionCommentContent;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "createComment", namespace = "http://ws.polarion.com/TrackerWebService-impl")
public class PolarionCreateCommentRequest extends SoapBody {

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-impl")
    private String workitemURI;

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-impl")
    private PolarionCommentContent content;

    public PolarionCreateCommentRequest() {

    }

    /**
     * The workItemURI parameter goes into workitemURI, and the element name follows the field
     * spelling.
     */
    public PolarionCreateCommentRequest(@NonNull String workItemURI, @NonNull PolarionCommentContent content) {
        this.workitemURI = workItemURI;
        this.content = content;
    }

}
