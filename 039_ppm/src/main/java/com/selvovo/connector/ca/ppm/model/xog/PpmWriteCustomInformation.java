/*
 * Holds the custom column values and sub-object instances that JAXB writes as ColumnValue and
 * instance elements in a task's CustomInformation block.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.google.common.collect.ImmutableList;
import com.selvovo.connector.ca.ppm.model.xog.incident.PpmWriteIncidentSubObjectInstance;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class PpmWriteCustomInformation {

    public PpmWriteCustomInformation(List<PpmWriteCustomInfoColumnValue> customColumns) {
        // With no sub-objects an empty list is passed, so no instance elements are written.
        this(customColumns, ImmutableList.<PpmWriteIncidentSubObjectInstance> of());
    }

    public PpmWriteCustomInformation(List<PpmWriteCustomInfoColumnValue> customColumns,
            List<PpmWriteIncidentSubObjectInstance> subObjects) {
        // ImmutableList.copyOf snapshots both inputs and throws NullPointerException on a null
        // list or a null element.
        this.customColumns = ImmutableList.copyOf(customColumns);
        this.subObjects = ImmutableList.copyOf(subObjects);
    }

    @XmlElement(name = "ColumnValue")
    List<PpmWriteCustomInfoColumnValue> customColumns;

    @XmlElement(name = "instance")
    List<PpmWriteIncidentSubObjectInstance> subObjects;

}
