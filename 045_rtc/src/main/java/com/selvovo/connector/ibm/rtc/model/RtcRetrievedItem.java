/*
 * Holds the internalComments elements of an item. The getter substitutes an empty immutable list
 * when JAXB found no such elements, so callers can iterate without a null check.
 */
package com.selvovo.connector.ibm.rtc.model;

import static com.google.common.base.MoreObjects.firstNonNull;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Unmarshaled retrieved items from a SOAP response.
 */
public class RtcRetrievedItem {

    @XmlElement
    @Nullable
    private List<RtcInternalComment> internalComments;

    public List<RtcInternalComment> getInternalComments() {
        return firstNonNull(internalComments, ImmutableList.<RtcInternalComment> of());
    }
}
