/*
 * JAXB binding for one values entry of a SOAP return, carrying UI items, a label, an item id, a
 * name and an archived flag. The uiItems list falls back to empty, and the Checked getters throw
 * NullPointerException when their element is missing.
 */
package com.selvovo.connector.ibm.rtc.model;

import static com.google.common.base.MoreObjects.firstNonNull;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableList;
import com.selvovo.connector.ibm.rtc.model.transitions.XmlUiItem;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class RtcSoapValues {

    @XmlElement
    @Nullable
    private List<XmlUiItem> uiItems;

    @XmlElement(name = "label")
    @Nullable
    private String label;

    @XmlElement(name = "itemId")
    @Nullable
    private String itemId;

    @XmlElement(name = "name")
    @Nullable
    private String name;

    @XmlElement(name = "isArchived")
    @Nullable
    private String isArchived;

    public List<XmlUiItem> getUiItems() {
        return firstNonNull(uiItems, ImmutableList.<XmlUiItem> of());
    }

    public String getLabelChecked() {
        return checkNotNull(label);
    }

    public String getItemIdChecked() {
        return checkNotNull(itemId);
    }

    public String getNameChecked() {
        return checkNotNull(name);
    }

    public boolean isArchived() {
        // Boolean.valueOf returns true only for the text true in any letter case, so an absent
        // value or any other text reads as false.
        return Boolean.valueOf(isArchived);
    }
}
