/*
 * Binds the GetVersionResponse SOAP body, reading the return element as a plain version string.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "GetVersionResponse", namespace = "urn:sbmappservices72")
public class GetVersionResponse extends SoapBody {
    @Nullable
    @XmlElement(name = "return", namespace = "urn:sbmappservices72")
    private String version;

    /**
     * Throws NullPointerException instead of returning null when the reply had no return element.
     */
    public String getVersion() {
        return Preconditions.checkNotNull(version);
    }
}
