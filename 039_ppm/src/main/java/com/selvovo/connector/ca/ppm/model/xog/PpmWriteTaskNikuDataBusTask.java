package com.selvovo.connector.ca.ppm.model.xog;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.namespace.QName;

/**
 * One Task element of a project write. Stock fields become arbitrary attributes on the element,
 * assignments are written as TaskLabor entries under Assignments, and custom columns sit under
 * CustomInformation. The delete attribute marks a task for removal.
 */
class PpmWriteTaskNikuDataBusTask {

    @XmlAttribute(name = "delete")
    private boolean toDelete = false;

    /**
     * Each QName key becomes an attribute name on Task, for example outlineLevel, parent or
     * taskID.
     */
    @XmlAnyAttribute
    private Map<QName, String> stockFieldAttributes;

    @XmlElementWrapper(name = "Assignments")
    @XmlElement(name = "TaskLabor")
    private List<PpmWriteTaskNikuDataBusTaskLabour> assignments;

    @XmlElement(name = "CustomInformation")
    private PpmWriteCustomInformation customFields;

    PpmWriteTaskNikuDataBusTask(Map<QName, String> stockFieldAttributes, List<PpmWriteCustomInfoColumnValue> customColumns,
            List<PpmWriteTaskNikuDataBusTaskLabour> assignments, boolean toDelete) {
        this.toDelete = toDelete;
        // The copies snapshot the builder's map and lists, so later changes there do not alter
        // this task; ImmutableMap.copyOf throws on a null key or value.
        this.stockFieldAttributes = ImmutableMap.copyOf(stockFieldAttributes);
        this.assignments = ImmutableList.copyOf(assignments);
        // Custom columns are wrapped with no sub-object instances.
        this.customFields = new PpmWriteCustomInformation(customColumns);
    }

    @SuppressWarnings("unused")
    private PpmWriteTaskNikuDataBusTask() {
        // For jaxb.
    }

}
