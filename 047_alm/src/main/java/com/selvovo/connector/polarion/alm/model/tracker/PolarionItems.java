/*
 * Wraps a list of strings, each mapped to an item element in the TrackerWebService namespace.
 */
package com.selvovo.connector.polarion.alm.model.tracker;

import com.google.common.base.MoreObjects;

import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement
public class PolarionItems {

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService", name = "item")
    private List<String> items;

    public PolarionItems(@NonNull List<String> items) {
        this.items = items;
    }

    public PolarionItems() {
    }

    public @NonNull
    List<String> getItems() {
        // Returns the stored list itself when present, otherwise an immutable empty list, so
        // callers never see null.
        return MoreObjects.firstNonNull(items, Collections.<String> emptyList());
    }
}
