/*
 * Reply to addHyperlink, exposing the returned Boolean, which stays null when the reply has no
 * return element.
 */
package com.selvovo.connector.polarion.alm.model.tracker.soap;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "addHyperlinkResponse")
public class PolarionAddHyperlinkResponse extends SoapBody {
    /**
     * Either namespace is accepted for this element, so replies using the impl or the plain
     * service namespace both fill the field.
     */
    @XmlElements({ @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-impl"),
            @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService") })
    private Boolean addHyperlinkReturn;

    @Nullable
    public Boolean getAddHyperlinkReturn() {
        return addHyperlinkReturn;
    }
}
