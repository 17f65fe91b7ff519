/*
 * JAXB binding for a returnValue element that may carry a single value child, repeated values
 * children, or neither. The single value stays nullable, while the list falls back to empty.
 */
package com.selvovo.connector.ibm.rtc.model;

import static com.google.common.base.MoreObjects.firstNonNull;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class RtcSoapReturnValue {

    @XmlElement
    @Nullable
    private RtcSoapValue value;

    @XmlElement
    @Nullable
    private List<RtcSoapValues> values;

    @Nullable
    public RtcSoapValue getValue() {
        return value;
    }

    public List<RtcSoapValues> getValues() {
        return firstNonNull(values, ImmutableList.<RtcSoapValues> of());
    }

}
