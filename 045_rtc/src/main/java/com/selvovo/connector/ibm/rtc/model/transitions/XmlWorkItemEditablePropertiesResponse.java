/*
 * Root of a SOAP Envelope reply listing the editable properties of a work item. The chain runs
 * Envelope, Body, response, returnValue, then the value element for allValues and
 * requiredProperties, while values sit on returnValue. Each level substitutes an empty immutable
 * list when its element is missing.
 */
package com.selvovo.connector.ibm.rtc.model.transitions;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "Envelope", namespace = "http://schemas.xmlsoap.org/soap/envelope/")
public class XmlWorkItemEditablePropertiesResponse {

	@XmlElement(name = "Body", namespace = "http://schemas.xmlsoap.org/soap/envelope/")
	private @Nullable
	XmlBody body;

	public List<XmlAllValues> getAllValues() {
		return (body != null) ? body.getAllValues() : ImmutableList.<XmlAllValues> of();
	}

	public List<XmlValue> getValues() {
		return (body != null) ? body.getValues() : ImmutableList.<XmlValue> of();
	}

	public List<String> getRequiredPropertes() {
		return (body != null) ? body.getRequiredProperties() : ImmutableList.<String> of();
	}

}
