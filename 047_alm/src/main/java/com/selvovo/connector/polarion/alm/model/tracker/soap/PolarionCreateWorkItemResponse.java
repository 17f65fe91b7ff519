/*
 * Reply to createWorkItem, exposing the returned string as the new item's URI, or null if absent.
 */
package com.selvovo.connector.polarion.alm.model.tracker.soap;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "createWorkItemResponse")
public class PolarionCreateWorkItemResponse extends SoapBody {

    /**
     * Either namespace is accepted, so replies in the impl or plain service namespace both fill
     * this field.
     */
    @XmlElements({ @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-impl"),
            @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService") })
    private String createWorkItemReturn;

    @Nullable
    public String getInternalUri() {
        return createWorkItemReturn;
    }
}
