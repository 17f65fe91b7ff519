/*
 * Request body for createCommentNew, adding comment content under the item named by parentURI; the
 * no-argument constructor is for JAXB.
 */
package com.selvovo.connector.polarion.alm.model.tracker.soap;

import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionCommentContent;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Root and children name the impl namespace explicitly, unlike most request bodies here, whose
 * elements give no namespace.
 */
@XmlRootElement(name = "createCommentNew", namespace = "http://ws.polarion.com/TrackerWebService-impl")
public class PolarionCreateCommentNewRequest extends SoapBody {

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-impl")
    private String parentURI;

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-impl")
    private PolarionCommentContent content;

    public PolarionCreateCommentNewRequest() {

    }

    public PolarionCreateCommentNewRequest(@NonNull String parentURI, @NonNull PolarionCommentContent content) {
        this.parentURI = parentURI;
        this.content = content;
    }

}
