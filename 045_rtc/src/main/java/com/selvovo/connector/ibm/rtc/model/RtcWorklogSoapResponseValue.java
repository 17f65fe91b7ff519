/*
 * JAXB binding for a worklog reply's response element. getReturnValue may return null, while
 * getReturnValueChecked throws NullPointerException when the returnValue child was absent.
 */
package com.selvovo.connector.ibm.rtc.model;

import static com.google.common.base.Preconditions.checkNotNull;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class RtcWorklogSoapResponseValue {

    @XmlElement(name = "returnValue")
    @Nullable
    private RtcWorklogSoapReturnValue returnValue;

    @Nullable
    public RtcWorklogSoapReturnValue getReturnValue() {
        return returnValue;
    }

    public RtcWorklogSoapReturnValue getReturnValueChecked() {
        return checkNotNull(returnValue);
    }
}
