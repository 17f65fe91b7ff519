/*
 * JAXB binding for the response element and its returnValue child. getReturnValue may yield null,
 * while getReturnValueChecked throws NullPointerException when the child was missing.
 */
package com.selvovo.connector.ibm.rtc.model;

import static com.google.common.base.Preconditions.checkNotNull;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "response")
public class RtcSoapResponseValue {

    @XmlElement(name = "returnValue")
    @Nullable
    private RtcSoapReturnValue returnValue;

    @Nullable
    public RtcSoapReturnValue getReturnValue() {
        return returnValue;
    }

    public RtcSoapReturnValue getReturnValueChecked() {
        return checkNotNull(returnValue);
    }

}
