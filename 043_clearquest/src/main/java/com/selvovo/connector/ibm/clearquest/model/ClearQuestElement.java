/*
 * A single named ClearQuest field, where plain fields carry a text value and reference fields also
 * carry the referenced resource URI. JAXB converts it through ClearQuestElementAdapter, which
 * picks between the two forms.
 */
package com.selvovo.connector.ibm.clearquest.model;

import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.eclipse.jdt.annotation.Nullable;

@XmlJavaTypeAdapter(ClearQuestElementAdapter.class)
public class ClearQuestElement {
	@XmlTransient
	@Nullable
	private String name;
	@XmlValue
	@Nullable
	private String value;
	@Nullable
	private String refUri;

	/**
	 * Creates a plain field, and the empty refUri makes the adapter write the value as element
	 * text.
	 */
	public static ClearQuestElement create(String name, String value) {
		return create(name, value, "");
	}

	public static ClearQuestElement create(String name, String value, String refUri) {
		ClearQuestElement clearQuestElement = new ClearQuestElement();
		clearQuestElement.setName(name);
		clearQuestElement.setValue(value);
		clearQuestElement.setRefUri(refUri);
		return clearQuestElement;
	}

	@Nullable
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Nullable
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Nullable
	public String getRefUri() {
		return refUri;
	}

	public void setRefUri(String refUri) {
		this.refUri = refUri;
	}

}
