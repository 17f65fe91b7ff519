/*
 * Binds the response element inside the SOAP Body: the method name and the returnValue payload.
 * The three list getters forward to XmlComplexDataArg, so XmlBody reaches the data through here,
 * and each falls back to an empty immutable list when returnValue is absent.
 */
package com.selvovo.connector.ibm.rtc.model.transitions;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class XmlResponse {

	@XmlElement
	private @Nullable
	String method;

	public @Nullable
	String getMethod() {
		return method;
	}

	@XmlElement
	private @Nullable
	XmlComplexDataArg returnValue;

	public List<XmlAllValues> getAllValues() {
		return (returnValue != null) ? returnValue.getAllValues() : ImmutableList.<XmlAllValues> of();
	}

	public List<XmlValue> getValues() {
		return (returnValue != null) ? returnValue.getValues() : ImmutableList.<XmlValue> of();
	}

	public List<String> getRequiredProperties() {
		return (returnValue != null) ? returnValue.getRequiredProperties() : ImmutableList.<String> of();
	}

}
