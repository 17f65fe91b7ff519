/*
 * Unmarshals the removeHyperlink reply into a single boolean result.
 */
package com.selvovo.connector.polarion.alm.model.tracker.soap;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "removeHyperlinkResponse")
public class PolarionRemoveHyperlinkResponse extends SoapBody {

	/**
	 * No name is given, so the field name removeHyperlinkReturn is the element name, read from
	 * either namespace.
	 */
	@XmlElements({ @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-impl"),
			@XmlElement(namespace = "http://ws.polarion.com/TrackerWebService") })
	private Boolean removeHyperlinkReturn;

	/**
	 * A boxed Boolean so that an absent element shows as null rather than false.
	 */
	@Nullable
	public Boolean getRemoveHyperlinkReturn() {
		return removeHyperlinkReturn;
	}
}
