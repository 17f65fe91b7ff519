/*
 * JAXB bean for an OSLC ChangeRequest element in the dcterms namespace, filling the RtcQueryResult
 * getters from its title, identifier, type and modified elements.
 */
package com.selvovo.connector.ibm.rtc.model;

import com.google.common.base.Preconditions;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * ChangeRequest xml entity, providing some of its attributes
 */
@XmlRootElement(namespace = "http://purl.org/dc/terms/", name = "ChangeRequest")
public class RtcOslcChangeRequest implements RtcQueryResult {

	@XmlElement(namespace = "http://purl.org/dc/terms/", name = "title")
	@Nullable
	private String title;

	@XmlElement(namespace = "http://purl.org/dc/terms/", name = "identifier")
	@Nullable
	private String id;

	/**
	 * The type is a nested element, so its text is read through RtcOslcChangeRequestType rather
	 * than as a plain string.
	 */
	@XmlElement(namespace = "http://purl.org/dc/terms/", name = "type")
	@Nullable
	private RtcOslcChangeRequestType type;

	@XmlElement(namespace = "http://purl.org/dc/terms/", name = "modified")
	@Nullable
	private String modificationDate;

	/**
	 * Each checked getter throws NullPointerException when its element was missing.
	 */
	@Override
	public String getTitleChecked() {
		return Preconditions.checkNotNull(title);
	}

	@Override
	public String getIdChecked() {
		return Preconditions.checkNotNull(id);
	}

	@Override
	public String getTypeChecked() {
		// Fails when the type element is missing, and also when the nested type reports no value
		// through its own checked getter.
		return Preconditions.checkNotNull(type).getTypeChecked();
	}

	@Override
	public String getModifiedDateChecked() {
		return Preconditions.checkNotNull(modificationDate);
	}

}
