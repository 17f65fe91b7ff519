/*
 * JAXB-mapped SOAP body for an updateWorkItem call, carrying the whole work item as its single
 * content element.
 */
package com.selvovo.connector.polarion.alm.model.tracker.soap;

import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionWorkItem;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "updateWorkItem")
public class PolarionUpdateWorkItemRequest extends SoapBody {

    @XmlElement
    private PolarionWorkItem content;

    /**
     * The given work item is stored as is and is marshalled under the content element.
     */
    public PolarionUpdateWorkItemRequest(@NonNull PolarionWorkItem content) {
        this.content = content;
    }

    /**
     * Leaves content null until JAXB fills it.
     */
    public PolarionUpdateWorkItemRequest() {
        // JAXB use only
    }
}
