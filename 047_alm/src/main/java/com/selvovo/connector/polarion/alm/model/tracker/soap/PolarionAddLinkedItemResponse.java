/*
 * Reply to addLinkedItem, exposing the returned Boolean, which is null when no return element was
 * present.
 */
package com.selvovo.connector.polarion.alm.model.tracker.soap;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "addLinkedItemResponse")
public class PolarionAddLinkedItemResponse extends SoapBody {
    /**
     * Listing both namespaces lets one field accept the return element from either namespace.
     */
    @XmlElements({ @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-impl"),
            @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService") })
    private Boolean addLinkedItemReturn;

    @Nullable
    public Boolean getAddLinkedItemReturn() {
        return addLinkedItemReturn;
    }
}
