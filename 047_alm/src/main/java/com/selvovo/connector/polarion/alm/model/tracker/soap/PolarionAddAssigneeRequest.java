/*
 * Request body for addAssignee, sending the work item URI and assignee id as child elements; the
 * no-argument constructor serves JAXB, the other builds outgoing requests.
 */
package com.selvovo.connector.polarion.alm.model.tracker.soap;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "addAssignee")
public class PolarionAddAssigneeRequest extends SoapBody {

    @XmlElement
    private String workitemURI;

    @XmlElement
    private String assigneeId;

    public PolarionAddAssigneeRequest(@NonNull String workitemURI, @NonNull String assigneeId) {
        this.workitemURI = workitemURI;
        this.assigneeId = assigneeId;
    }

    public PolarionAddAssigneeRequest() {

    }
}
