/*
 * JAXB Hyperlink element: a URI and a role reference, of which callers receive only the role's id.
 */
package com.selvovo.connector.polarion.alm.model.tracker;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "Hyperlink")
public class PolarionHyperlink {

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    private PolarionTrackerObject role;

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    private String uri;

    public @Nullable
    String getRoleId() {
        // Null both when the role element was absent and when it carried no id.
        if (role == null) {
            return null;
        }
        return role.getId();
    }

    public @Nullable
    String getUri() {
        return uri;
    }
}
