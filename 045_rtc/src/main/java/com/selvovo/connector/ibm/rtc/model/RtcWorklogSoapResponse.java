/*
 * Root of a worklog SOAP envelope that walks through Body, response and returnValue down to a
 * single string value. getValue first confirms all three levels exist and returns null otherwise,
 * so a missing level and a missing value both give null instead of throwing.
 */
package com.selvovo.connector.ibm.rtc.model;

import static com.google.common.base.Preconditions.checkNotNull;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(namespace = "http://schemas.xmlsoap.org/soap/envelope/", name = "Envelope")
public class RtcWorklogSoapResponse {

    @XmlElement(namespace = "http://schemas.xmlsoap.org/soap/envelope/", name = "Body")
    @Nullable
    private RtcWorklogSoapBody body;

    @Nullable
    public String getValue() {
        if (isNonNullResponse()) {
            return getReturnValueChecked().getValue();
        }
        return null;
    }

    /**
     * Tests each level in order so that getReturnValueChecked cannot meet a null when it is called
     * afterwards.
     */
    private boolean isNonNullResponse() {
        return body != null && body.getResponse() != null
                && checkNotNull(body).getResponseChecked().getReturnValue() != null;
    }

    private RtcWorklogSoapReturnValue getReturnValueChecked() {
        return checkNotNull(body).getResponseChecked().getReturnValueChecked();
    }
}
