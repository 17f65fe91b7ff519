/*
 * Carries a list of items together with the total count reported alongside them.
 */
package com.selvovo.connector.serena.businessmanager.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class TTItemListHolder {

    @XmlElement(name = "item", namespace = "urn:sbmappservices72")
    private @Nullable List<TTItem> items;

    /**
     * This is a primitive, so it reads 0 when the element is missing.
     */
    @XmlElement(name = "totalCount", namespace = "urn:sbmappservices72")
    private int totalCount;

    /**
     * Yields an empty immutable list instead of null when no item elements arrived.
     */
    public List<TTItem> getItems() {
        return MoreObjects.firstNonNull(items, ImmutableList.<TTItem> of());
    }

    public int getTotalCount() {
        return totalCount;
    }

}
