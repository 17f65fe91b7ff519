/*
 * JAXB binding for one work item type element, exposing its id and category, either of which is
 * null when the element lacked it.
 */
package com.selvovo.connector.ibm.rtc.model;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class RtcWorkItemType {

    @XmlElement
    @Nullable
    private String category;

    @XmlElement
    @Nullable
    private String id;

    @Nullable
    public String getCategory() {
        return category;
    }

    @Nullable
    public String getId() {
        return id;
    }

}
