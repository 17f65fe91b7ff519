/*
 * Describes a link type bound by JAXB from the rdm LinkType element: its URI, its title and two
 * direction labels. A LinkDirection chooses one of the labels. An id is that label with whatever
 * OslcUtil extracts from the type URI appended directly, with no separator, so the two directions
 * of a type get different ids whenever their labels differ.
 */
package com.selvovo.connector.ibm.rrc.models;

import com.google.common.base.Preconditions;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "LinkType", namespace = "http://www.ibm.com/xmlns/rdm/rdf/")
public class RrcLinkType {
	public enum LinkDirection {
		A_TO_B, B_TO_A, SYMMETRIC
	}

	@Nullable
	@XmlAttribute(name = "about", namespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#", required = true)
	private String uri;

	@Nullable
	@XmlElement(name = "title", namespace = "http://purl.org/dc/terms/", required = true)
	private String title;

	@Nullable
	@XmlElement(name = "subjectToObjectLabel", namespace = "http://www.ibm.com/xmlns/rdm/rdf/", required = true)
	private String aToBLabel;

	@Nullable
	@XmlElement(name = "objectToSubjectLabel", namespace = "http://www.ibm.com/xmlns/rdm/rdf/", required = true)
	private String btoALabel;

	public String getUri() {
		return Preconditions.checkNotNull(uri);
	}

	private String getAToBLabel() {
		return Preconditions.checkNotNull(aToBLabel);
	}

	private String getBToALabel() {
		return Preconditions.checkNotNull(btoALabel);
	}

	public String getId(LinkDirection direction) {
		return makeUnique(getLabel(direction));
	}

	/**
	 * B_TO_A selects the object-to-subject label, while A_TO_B, SYMMETRIC and a null direction all
	 * fall through to the subject-to-object label.
	 */
	public String getLabel(LinkDirection direction) {
		return LinkDirection.B_TO_A.equals(direction) ? getBToALabel() : getAToBLabel();
	}

	/**
	 * Returns false when both labels are equal, and throws NullPointerException if either label
	 * element was absent.
	 */
	public boolean hasDirectionalLabels() {
		return !getAToBLabel().equals(getBToALabel());
	}

	private String makeUnique(String idPrefix) {
		return idPrefix + OslcUtil.getResourceIdFromUri(getUri());
	}

	@Override
	public String toString() {
		String directedLabels = "";
		// This goes through hasDirectionalLabels, so toString also throws when either label is
		// missing.
		if (hasDirectionalLabels()) {
			directedLabels = ", " + aToBLabel + "/" + btoALabel;
		}
		return "RrcLinkType [uri=" + uri + ", title=" + title + directedLabels + "]";
	}

}
