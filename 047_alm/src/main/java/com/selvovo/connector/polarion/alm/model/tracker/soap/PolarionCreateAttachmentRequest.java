/*
 * Request body for createAttachment with the work item URI, file name, title and data as child
 * elements; the no-argument constructor is for JAXB.
 */
package com.selvovo.connector.polarion.alm.model.tracker.soap;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "createAttachment")
public class PolarionCreateAttachmentRequest extends SoapBody {

    @XmlElement
    private String workItemUri;

    @XmlElement
    private String fileName;

    @XmlElement
    private String title;

    /**
     * The data string is sent exactly as given; no encoding or conversion happens here.
     */
    @XmlElement
    private String data;

    public PolarionCreateAttachmentRequest(@NonNull String workItemUri, @NonNull String fileName,
            @NonNull String title, @NonNull String data) {
        this.workItemUri = workItemUri;
        this.fileName = fileName;
        this.title = title;
        this.data = data;
    }

    public PolarionCreateAttachmentRequest() {

    }

}
