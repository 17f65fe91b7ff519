/*
 * JAXB LinkedWorkItem element pairing a role reference with the linked item's URI; both getters
 * return null when their element was absent.
 */
package com.selvovo.connector.polarion.alm.model.tracker;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "LinkedWorkItem")
public class PolarionLinkedWorkItem {

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    private PolarionTrackerObject role;

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    private String workItemURI;

    /**
     * Unlike PolarionHyperlink, the whole role object is returned, so callers read its id
     * themselves.
     */
    public @Nullable
    PolarionTrackerObject getRole() {
        return role;
    }

    public @Nullable
    String getWorkItemURI() {
        return workItemURI;
    }
}
