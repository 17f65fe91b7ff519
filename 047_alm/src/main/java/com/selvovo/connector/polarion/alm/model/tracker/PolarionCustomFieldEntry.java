/*
 * Key and value pair for one custom field, mapped to the Custom element; getValue flattens id
 * references to plain strings.
 */
package com.selvovo.connector.polarion.alm.model.tracker;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "Custom")
public class PolarionCustomFieldEntry {

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    private String key;

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    private PolarionCustomFieldValue value;

    public PolarionCustomFieldEntry(@NonNull String key, @NonNull PolarionCustomFieldValue value) {
        this.key = key;
        this.value = value;
    }

    public PolarionCustomFieldEntry() {
    }

    public @Nullable
    String getKey() {
        return key;
    }

    public @Nullable
    Object getValue() {
        if (value == null) {
            return null;
        }
        // An id-only value comes back from getValue as a PolarionTrackerObject and is collapsed to
        // its id string. For example, a value holding id X returns "X". Rich text, mixed content
        // and id lists pass through unchanged.
        Object aValue = value.getValue();
        if (aValue instanceof PolarionTrackerObject) {
            return ((PolarionTrackerObject) aValue).getId();
        }
        return aValue;
    }

}
