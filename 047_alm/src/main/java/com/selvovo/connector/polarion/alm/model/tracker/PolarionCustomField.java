/*
 * Read-only JAXB model of a custom field definition as the tracker service describes it. No
 * constructor or setter assigns the fields, so each getter returns null for any element missing
 * from the response.
 */
package com.selvovo.connector.polarion.alm.model.tracker;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class PolarionCustomField {

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    private String description;

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    private String id;

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    private String name;

    /**
     * Boxed Boolean, so a missing element gives null rather than false; callers of isRequired must
     * check for null before unboxing.
     */
    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    private Boolean required;

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    private String type;

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    private String enumId;

    public @Nullable
    String getDescription() {
        return description;
    }

    public @Nullable
    String getId() {
        return id;
    }

    public @Nullable
    String getName() {
        return name;
    }

    public @Nullable
    Boolean isRequired() {
        return required;
    }

    public @Nullable
    String getType() {
        return type;
    }

    public @Nullable
    String getEnumId() {
        return enumId;
    }

}
