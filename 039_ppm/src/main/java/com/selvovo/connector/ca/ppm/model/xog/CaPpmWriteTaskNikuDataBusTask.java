/*
 * Task element of the task write bus. It has stock fields as attributes, a delete attribute, an
 * Assignments wrapper of TaskLabor entries and a CustomInformation child. The task builder creates
 * instances for plain writes, for writes with one assignment, and for deletes.
 */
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

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmWriteTaskNikuDataBusTask {

    @XmlAttribute(name = "delete")
    private Boolean toDelete = false;

    @XmlAnyAttribute
    @Nullable
    private Map<QName, String> stockFieldAttributes;

    @XmlElementWrapper(name = "Assignments")
    @XmlElement(name = "TaskLabor")
    @Nullable
    private List<CaPpmWriteTaskNikuDataBusTaskLabour> assignments;

    @XmlElement(name = "CustomInformation")
    @Nullable
    private CaPpmWriteCustomInformation customFields;

    public CaPpmWriteTaskNikuDataBusTask(Map<QName, String> stockFields, List<CaPpmWriteCustomInfoColumnValue> customColumns, List<CaPpmWriteTaskNikuDataBusTaskLabour> assignments, boolean toDelete) {
    	this.toDelete = toDelete;
		// Both copies are snapshots that throw on null keys, values or elements. An empty
		// assignment list is still non-null, so an empty Assignments wrapper is written.
		this.stockFieldAttributes = ImmutableMap.copyOf(stockFields);
		this.assignments = ImmutableList.copyOf(assignments);
		this.customFields = new CaPpmWriteCustomInformation(customColumns);
	}

	@SuppressWarnings("unused")
    private CaPpmWriteTaskNikuDataBusTask() {
    }

   
}
