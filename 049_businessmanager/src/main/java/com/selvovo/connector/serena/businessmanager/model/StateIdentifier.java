/*
 * Identifies a workflow state by an id, an internal name and the inherited display name.
 * hasInternalName lets SbmTransition decide whether a transition changes state, and
 * toValueWithLabel turns the state into a value-label pair.
 */
package com.selvovo.connector.serena.businessmanager.model;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.MoreObjects;
import com.google.common.base.Strings;
import com.selvovo.artifacts.types.ValueWithLabel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "state", namespace = "urn:sbmappservices72")
@XmlAccessorType(XmlAccessType.FIELD)
public class StateIdentifier extends SbmIdentifier {

	@XmlElement(name = "id", namespace = "urn:sbmappservices72")
	@Nullable
	private String id;

	@XmlElement(name = "internalName", namespace = "urn:sbmappservices72")
	@Nullable
	private String internalName;

	@Nullable
	public String getId() {
		return id;
	}

	/**
	 * Treats a null internal name and an empty one alike, as absent.
	 */
	public boolean hasInternalName() {
		return !Strings.isNullOrEmpty(internalName);
	}

	@Nullable
	public ValueWithLabel toValueWithLabel() {
		// Without an id there is nothing to use as the value, so null is returned rather than a
		// pair.
		if (id == null) {
			return null;
		}
		// Falls back to the id as the label. A state with id "5" and no display name yields value
		// "5" with label "5".
		String displayName = MoreObjects.firstNonNull(getDisplayName(), id);
		return ValueWithLabel.create(checkNotNull(id), displayName);
	}

}
