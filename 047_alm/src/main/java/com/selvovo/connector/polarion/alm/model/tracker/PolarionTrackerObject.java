/*
 * Base object carrying only an id, used for references by id and extended by attachments and enum
 * options.
 */
package com.selvovo.connector.polarion.alm.model.tracker;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement
public class PolarionTrackerObject {
    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    private String id;

    public PolarionTrackerObject(@NonNull String id) {
        this.id = id;
    }

    public PolarionTrackerObject() {
    }

    public @Nullable
    String getId() {
        return id;
    }

    /**
     * Validity checks only that an id is present; an object made by the empty constructor and
     * never unmarshalled is invalid.
     */
    public boolean isValid() {
        return getId() != null;
    }
}
