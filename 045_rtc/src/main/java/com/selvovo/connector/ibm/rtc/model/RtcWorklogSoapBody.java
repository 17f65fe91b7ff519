/*
 * Package-private JAXB binding for the Body's response element in worklog replies. It offers a
 * nullable getter and a checked one that throws NullPointerException when the element is absent.
 */
package com.selvovo.connector.ibm.rtc.model;

import static com.google.common.base.Preconditions.checkNotNull;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

class RtcWorklogSoapBody {

    @XmlElement(name = "response")
    @Nullable
    private RtcWorklogSoapResponseValue response;

    @Nullable
    public RtcWorklogSoapResponseValue getResponse() {
        return response;
    }

    public RtcWorklogSoapResponseValue getResponseChecked() {
        return checkNotNull(response);
    }

}
