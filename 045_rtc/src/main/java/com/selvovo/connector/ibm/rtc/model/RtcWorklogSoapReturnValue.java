/*
 * JAXB binding for a worklog returnValue element whose single value text may be null.
 */
package com.selvovo.connector.ibm.rtc.model;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class RtcWorklogSoapReturnValue {

    @XmlElement
    @Nullable
    private String value;

    @Nullable
    public String getValue() {
        return value;
    }
}
