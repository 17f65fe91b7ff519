/*
 * Builds the GetWorkflows SOAP body, naming in the project element the project whose workflows are
 * requested.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.serena.businessmanager.model.ProjectIdentifier;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "GetWorkflows", namespace = "urn:sbmappservices72")
public class GetWorkflowsRequest extends SoapBody {

    @Nullable
    @XmlElement(name = "project", namespace = "urn:sbmappservices72")
    private ProjectIdentifier projectId;

    public GetWorkflowsRequest(ProjectIdentifier projectId) {
        this.projectId = projectId;
    }

    /**
     * No-argument constructor for JAXB; with projectId left null, the project element is omitted.
     */
    public GetWorkflowsRequest() {
    }
}
