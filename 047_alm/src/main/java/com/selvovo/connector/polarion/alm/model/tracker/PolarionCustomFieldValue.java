/*
 * Holds one custom field value in one of four encodings: mixed XML content, rich text as content
 * plus type, a single id, or a list of EnumOptionId objects. Each non-empty constructor fills
 * exactly one encoding. getValue reads them back in a fixed precedence, turning rich text into
 * PolarionRichText and a single id into PolarionTrackerObject.
 */
package com.selvovo.connector.polarion.alm.model.tracker;

import com.google.common.collect.ImmutableList;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "value")
public class PolarionCustomFieldValue {
    /**
     * JAXB collects text and child elements not mapped by the other fields into this list.
     */
    @XmlMixed
    @XmlAnyElement
    private List<Serializable> value;

    @XmlElement(namespace = "http://ws.polarion.com/types")
    private String type;

    @XmlElement(namespace = "http://ws.polarion.com/types")
    private String content;

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    private String id;

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types", name = "EnumOptionId")
    private List<PolarionTrackerObject> ids;

    public PolarionCustomFieldValue() {
    }

    public PolarionCustomFieldValue(@NonNull Serializable value) {
        // Stored as an immutable one-element list, which getValue reads back as value.get(0).
        this.value = Collections.singletonList(value);
    }

    /**
     * A String argument selects this constructor over the Serializable one because String is the
     * more specific type. A plain string therefore becomes an id, not mixed content.
     */
    public PolarionCustomFieldValue(@NonNull String id) {
        this.id = id;
    }

    public PolarionCustomFieldValue(@NonNull String content, @NonNull String type) {
        this.content = content;
        this.type = type;
    }

    public PolarionCustomFieldValue(@NonNull List<PolarionTrackerObject> ids) {
        // Copied into an immutable list, so later changes to the caller's list are not seen;
        // copyOf throws on null elements.
        this.ids = ImmutableList.copyOf(ids);
    }

    // rich text content takes precedence, then mixed content, then a single id, then a list of ids
    public @Nullable
    Object getValue() {
        if (content != null) {
            return new PolarionRichText(content, type);
        }
        if (value != null) {
            // Only the first mixed-content item is returned; any further text or elements are
            // ignored.
            return value.get(0);
        }
        if (id != null) {
            return new PolarionTrackerObject(id);
        }
        if (ids != null) {
            return ids;
        }
        return null;
    }
}
