/*
 * Groups the custom column values and sub-object instances written for one object. Both lists are
 * copied into immutable lists, so later changes to the caller's lists have no effect.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class CaPpmWriteCustomInformation {

	@XmlElement(name = "ColumnValue")
	List<CaPpmWriteCustomInfoColumnValue> customColumns;

	@XmlElement(name = "instance")
	List<CaPpmWriteSubObjectInstance> subObjects;

	/**
	 * Uses an empty sub-object list. A null list or a null entry fails inside copyOf.
	 */
	public CaPpmWriteCustomInformation(List<CaPpmWriteCustomInfoColumnValue> customColumns) {
		this(customColumns, ImmutableList.<CaPpmWriteSubObjectInstance> of());
	}

	public CaPpmWriteCustomInformation(List<CaPpmWriteCustomInfoColumnValue> customColumns,
			List<CaPpmWriteSubObjectInstance> subObjects) {
		this.customColumns = ImmutableList.copyOf(customColumns);
		this.subObjects = ImmutableList.copyOf(subObjects);
	}

}
