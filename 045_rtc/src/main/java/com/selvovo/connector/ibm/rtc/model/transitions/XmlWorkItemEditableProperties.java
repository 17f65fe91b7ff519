/*
 * Binds the value element nested in returnValue: the allValues entries and the requiredProperties
 * strings. Both getters substitute an empty immutable list for an absent list, so the forwarding
 * chain above never passes null upward.
 */
package com.selvovo.connector.ibm.rtc.model.transitions;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class XmlWorkItemEditableProperties {

	@XmlElement(name = "allValues")
	private @Nullable
	List<XmlAllValues> allValues;

	public List<XmlAllValues> getAllValues() {
		return MoreObjects.firstNonNull(allValues, ImmutableList.<XmlAllValues> of());
	}

	@XmlElement
	private @Nullable
	List<String> requiredProperties;

	public List<String> getRequiredProperties() {
		return MoreObjects.firstNonNull(requiredProperties, ImmutableList.<String> of());
	}

}
