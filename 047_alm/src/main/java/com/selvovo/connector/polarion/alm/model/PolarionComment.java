/*
 * JAXB model of one tracker comment read from a SOAP reply. Field access binds each element in the
 * tracker types namespace straight onto a private field, and the getters only hand those values
 * out. Any field stays null when its element is missing, so callers must check each one.
 */
package com.selvovo.connector.polarion.alm.model;

import com.selvovo.connector.polarion.alm.model.project.PolarionUser;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionRichText;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionTrackerObject;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Field access lets JAXB write the private fields directly, which is why the class needs no
 * setters.
 */
@XmlAccessorType(value = XmlAccessType.FIELD)
public class PolarionComment extends PolarionTrackerObject {

	@XmlElement(namespace = PolarionStandardNamespaces.NS_TRACKER_TYPES)
	private @Nullable PolarionUser author;

	@XmlElement(namespace = PolarionStandardNamespaces.NS_TRACKER_TYPES)
	private @Nullable String created;

	@XmlElement(namespace = PolarionStandardNamespaces.NS_TRACKER_TYPES)
	private @Nullable PolarionRichText text;

	/**
	 * Kept as a raw URI string, not resolved to another comment object.
	 */
	@XmlElement(namespace = PolarionStandardNamespaces.NS_TRACKER_TYPES)
	private @Nullable String parentCommentURI;

	public @Nullable String getParentCommentURI() {
		return parentCommentURI;
	}

	public @Nullable PolarionUser getAuthor() {
		return author;
	}

	public @Nullable String getCreated() {
		return created;
	}

	public @Nullable PolarionRichText getText() {
		return text;
	}

}
