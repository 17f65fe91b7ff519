/*
 * Binds the returnValue of a SOAP response. Its value element becomes
 * XmlWorkItemEditableProperties, whose allValues and required property lists are forwarded, while
 * the values list sits directly here. Each getter returns an empty immutable list when its source
 * element is missing.
 */
package com.selvovo.connector.ibm.rtc.model.transitions;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class XmlComplexDataArg {

	@XmlElement(name = "value")
	private @Nullable
	XmlWorkItemEditableProperties properties;

	@XmlElement
	private @Nullable
	List<XmlValue> values;

	public List<XmlAllValues> getAllValues() {
		return (properties != null) ? properties.getAllValues() : ImmutableList.<XmlAllValues> of();
	}

	public List<String> getRequiredProperties() {
		return (properties != null) ? properties.getRequiredProperties() : ImmutableList.<String> of();
	}

	public List<XmlValue> getValues() {
		return MoreObjects.firstNonNull(values, ImmutableList.<XmlValue> of());
	}
}
