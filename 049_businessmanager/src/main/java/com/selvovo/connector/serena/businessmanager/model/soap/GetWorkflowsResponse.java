/*
 * Binds the GetWorkflowsResponse SOAP body, unmarshalling the return element into a single
 * workflow holder.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.serena.businessmanager.model.WorkflowHolder;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "GetWorkflowsResponse", namespace = "urn:sbmappservices72")
public class GetWorkflowsResponse extends SoapBody {

    @XmlElement(name = "return", namespace = "urn:sbmappservices72")
    @Nullable
    private WorkflowHolder workflowHolder;

    public GetWorkflowsResponse() {
        super();
    }

    /**
     * Throws NullPointerException when the return element was missing, which keeps the package's
     * non-null default for the return type.
     */
    public WorkflowHolder getWorkflowHolder() {
        return Preconditions.checkNotNull(workflowHolder);
    }

}
