package com.selvovo.connector.ibm.rtc.model;

import com.google.common.base.Preconditions;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;

import javax.xml.bind.annotation.XmlAttribute;

import org.eclipse.jdt.annotation.Nullable;

/**
 * The dcterms:type of a ChangeRequest: a reference (rdf:resource) to the work item type, whose last segment is the
 * type's id.
 */
public class RtcOslcChangeRequestType {

	@XmlAttribute(name = "resource", namespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#")
	@Nullable
	private String typeUri;

	/**
	 * Throws NullPointerException when the element has no rdf:resource.
	 */
	public String getTypeChecked() {
		return OslcUtil.getResourceIdFromUri(Preconditions.checkNotNull(typeUri));
	}
}
