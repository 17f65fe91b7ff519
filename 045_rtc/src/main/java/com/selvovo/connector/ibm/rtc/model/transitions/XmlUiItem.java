/*
 * Binds one uiItems entry of an allValues element with its id, label and ItemId child texts. Each
 * getter returns null when that child is missing.
 */
package com.selvovo.connector.ibm.rtc.model.transitions;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class XmlUiItem {

	@XmlElement(name = "id")
	private @Nullable
	String id;

	@XmlElement(name = "label")
	private @Nullable
	String label;

	@XmlElement(name = "ItemId")
	private @Nullable
	String itemId;

	public @Nullable
	String getId() {
		return id;
	}

	public @Nullable
	String getLabel() {
		return label;
	}

	public @Nullable
	String getItemId() {
		return itemId;
	}
}
