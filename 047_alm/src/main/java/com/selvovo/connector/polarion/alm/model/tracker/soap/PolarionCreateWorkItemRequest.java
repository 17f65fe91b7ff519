/*
 * Request body for createWorkItem, wrapping a whole PolarionWorkItem as its content element.
 */
package com.selvovo.connector.polarion.alm.model.tracker.soap;

import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionWorkItem;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "createWorkItem")
public class PolarionCreateWorkItemRequest extends SoapBody {

    /**
     * Marshalled as content, so all of the work item's mapped fields are nested under that
     * element.
     */
    @XmlElement
    private PolarionWorkItem content;

    public PolarionCreateWorkItemRequest(@NonNull PolarionWorkItem workItem) {
        content = workItem;
    }

    public PolarionCreateWorkItemRequest() {

    }

}
