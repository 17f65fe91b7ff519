/*
 * Request body for deleteAttachment, naming the attachment by work item URI and id; the
 * no-argument constructor is for JAXB.
 */
package com.selvovo.connector.polarion.alm.model.tracker.soap;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "deleteAttachment")
public class PolarionDeleteAttachmentRequest extends SoapBody {

    @XmlElement
    private String workItemUri;

    @XmlElement
    private String id;

    public PolarionDeleteAttachmentRequest(@NonNull String workItemUri, @NonNull String id) {
        this.workItemUri = workItemUri;
        this.id = id;
    }

    public PolarionDeleteAttachmentRequest() {

    }

}
