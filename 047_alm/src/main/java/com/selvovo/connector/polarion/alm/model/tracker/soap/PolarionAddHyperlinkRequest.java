/*
 * Request body for addHyperlink, carrying the work item URI, the target url and a role; the
 * no-argument constructor is for JAXB.
 */
package com.selvovo.connector.polarion.alm.model.tracker.soap;

import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionTrackerObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "addHyperlink")
public class PolarionAddHyperlinkRequest extends SoapBody {
    @XmlElement
    private String workitemURI;

    @XmlElement
    private String url;

    @XmlElement
    private PolarionTrackerObject role;

    public PolarionAddHyperlinkRequest() {

    }

    public PolarionAddHyperlinkRequest(@NonNull String workitemURI, @NonNull String url, @NonNull String roleId) {
        this.workitemURI = workitemURI;
        this.url = url;
        // The role id is wrapped in a PolarionTrackerObject so it marshals as a nested element,
        // not a plain string.
        role = new PolarionTrackerObject(roleId);
    }

}
