/*
 * Project element of the project write bus. Stock fields are written as attributes of the element
 * itself, and custom columns together with sub-object instances go into its CustomInformation
 * child.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.google.common.collect.ImmutableMap;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.namespace.QName;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmWriteProjectNikuDataBusProject {

	/**
	 * Each map entry becomes one attribute on the Project element, with the QName as its name and
	 * the string as its value.
	 */
	@XmlAnyAttribute
	@Nullable
	private Map<QName, String> stockFieldAttributes;

	@XmlElement(name = "CustomInformation")
	@Nullable
	private CaPpmWriteCustomInformation customFields;

	public CaPpmWriteProjectNikuDataBusProject(
			Map<QName, String> stockFields,
			List<com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteCustomInfoColumnValue> customColumns) {
		// ImmutableMap.copyOf takes a snapshot, so later changes to the caller's map are not seen,
		// and it throws on null keys or values.
		this.stockFieldAttributes = ImmutableMap.copyOf(stockFields);
		// The public constructor always sends an empty sub-object list.
		this.customFields = new CaPpmWriteCustomInformation(customColumns, Collections.<com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteSubObjectInstance>emptyList());
	}

	CaPpmWriteProjectNikuDataBusProject(
			Map<QName, String> stockFields,
			List<com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteCustomInfoColumnValue> customColumns, List<com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteSubObjectInstance> subObjects) {
		this.stockFieldAttributes = ImmutableMap.copyOf(stockFields);
		this.customFields = new CaPpmWriteCustomInformation(customColumns, subObjects);
	}
	
	@SuppressWarnings("unused")
	private CaPpmWriteProjectNikuDataBusProject() {
	}

}
