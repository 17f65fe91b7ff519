/*
 * Root of a SOAP envelope unmarshalled by JAXB, walking down through Body, response and
 * returnValue to reach the payload. Each public accessor first uses isNonNullResponse to confirm
 * that all three levels exist. When a level is missing, it returns null or an empty list instead
 * of throwing, so replies of any shape can be probed.
 */
package com.selvovo.connector.ibm.rtc.model;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(namespace = "http://schemas.xmlsoap.org/soap/envelope/", name = "Envelope")
public class RtcSoapResponse {

    @XmlElement(namespace = "http://schemas.xmlsoap.org/soap/envelope/", name = "Body")
    @Nullable
    private RtcSoapBody body;

    @Nullable
    public RtcSoapValue getValue() {
        if (isNonNullResponse()) {
            return getReturnValueChecked().getValue();
        }
        return null;
    }

    public List<RtcSoapValues> getValues() {
        if (isNonNullResponse()) {
            return getReturnValueChecked().getValues();
        }
        return ImmutableList.<RtcSoapValues> of();
    }

    @Nullable
    public String getMessage() {
        RtcSoapValue value = getValue();
        if (value != null) {
            return value.getMessage();
        }
        return null;
    }

    /**
     * Returns null both when the chain is incomplete and when the values list is empty.
     */
    @Nullable
    public RtcSoapValues getFirstRtcSoapValues() {
        List<RtcSoapValues> values = getValues();
        if (!values.isEmpty()) {
            return values.get(0);
        }
        return null;
    }

    /**
     * Tests each level in order, so the checked getters called here and later in
     * getReturnValueChecked never meet a null. body was already tested, so its checkNotNull cannot
     * fail.
     */
    private boolean isNonNullResponse() {
        return body != null && body.getResponse() != null
                && checkNotNull(body).getResponseChecked().getReturnValue() != null;
    }

    private RtcSoapReturnValue getReturnValueChecked() {
        return checkNotNull(body).getResponseChecked().getReturnValueChecked();
    }
}
