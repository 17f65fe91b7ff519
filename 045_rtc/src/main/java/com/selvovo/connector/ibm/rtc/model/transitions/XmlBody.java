/*
 * SOAP Body wrapper that forwards each list query to its response element. When that element is
 * absent, every getter returns an empty immutable list, so the null check is made once here rather
 * than by callers.
 */
package com.selvovo.connector.ibm.rtc.model.transitions;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class XmlBody {

	@XmlElement
	private @Nullable
	XmlResponse response;

	public List<XmlAllValues> getAllValues() {
		return (response != null) ? response.getAllValues() : ImmutableList.<XmlAllValues> of();
	}

	public List<XmlValue> getValues() {
		return (response != null) ? response.getValues() : ImmutableList.<XmlValue> of();
	}

	public List<String> getRequiredProperties() {
		return (response != null) ? response.getRequiredProperties() : ImmutableList.<String> of();
	}
}
