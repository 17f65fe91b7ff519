/*
 * JAXB binding for the SOAP Body's response element. It offers a nullable getter and a checked one
 * that throws NullPointerException when the element was absent.
 */
package com.selvovo.connector.ibm.rtc.model;

import static com.google.common.base.Preconditions.checkNotNull;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class RtcSoapBody {

    @XmlElement(name = "response")
    @Nullable
    private RtcSoapResponseValue response;

    @Nullable
    public RtcSoapResponseValue getResponse() {
        return response;
    }

    public RtcSoapResponseValue getResponseChecked() {
        return checkNotNull(response);
    }

}
