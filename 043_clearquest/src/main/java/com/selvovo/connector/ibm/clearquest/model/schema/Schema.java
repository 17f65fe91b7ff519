/*
 * Root of an XML Schema document that describes one record type. The name of its single top-level
 * element is the schema type, and that element's nested elements are its fields.
 */
package com.selvovo.connector.ibm.clearquest.model.schema;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "schema", namespace="http://www.w3.org/2001/XMLSchema")
public class Schema {
	@XmlElement(name = "element", namespace="http://www.w3.org/2001/XMLSchema")
	@Nullable
	private Element element;
	
	public List<Element> getElements() {
		if (element != null) {
			return element.getElements();
		}
		return ImmutableList.of();
	}
	
	/**
	 * Returns null when the document has no top-level element.
	 */
	@Nullable
	public String getSchemaType() {
		if (element != null) {
			return element.getName();
		}
		return null;
	}
	
}
