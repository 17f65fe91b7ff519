/*
 * JAXB-mapped SOAP body that receives the reply to removeLinkedItem and exposes its single boolean
 * result.
 */
package com.selvovo.connector.polarion.alm.model.tracker.soap;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "removeLinkedItemResponse")
public class PolarionRemoveLinkedItemResponse extends SoapBody {

    /**
     * The return element is accepted in either namespace, so replies qualified with either one
     * unmarshal into the same field.
     */
    @XmlElements({
    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-impl"),
            @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService") })
    private Boolean removeLinkedItemReturn;

    /**
     * Stays null when the reply had no return element in either namespace.
     */
    @Nullable
    public Boolean getRemoveLinkedItemReturn() {
        return removeLinkedItemReturn;
    }
}
