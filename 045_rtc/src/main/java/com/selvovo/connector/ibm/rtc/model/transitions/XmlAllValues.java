/*
 * Binds one allValues element: the attribute it describes and the UI items offered for it.
 * getUiItems returns an empty immutable list rather than null when no uiItems elements were
 * present, while getAttributeName may return null.
 */
package com.selvovo.connector.ibm.rtc.model.transitions;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "allValues")
public class XmlAllValues {

	@XmlElement(name = "attributeName")
	private @Nullable
	String attributeName;

	@XmlElement(name = "uiItems")
	private @Nullable
	List<XmlUiItem> uiItems;

	public List<XmlUiItem> getUiItems() {
		return MoreObjects.firstNonNull(uiItems, ImmutableList.<XmlUiItem> of());
	}

	public @Nullable
	String getAttributeName() {
		return attributeName;
	}

}
