/*
 * Represents a transition as read from XML, holding its TransitionIdentifier and an optional
 * target state.
 */
package com.selvovo.connector.serena.businessmanager.model;

import static com.google.common.base.Preconditions.checkNotNull;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class SbmTransition {

	@XmlElement(name = "transition", namespace = "urn:sbmappservices72")
	@Nullable
	private TransitionIdentifier transitionIdentifier;

	@XmlElement(name = "toState", namespace = "urn:sbmappservices72")
	@Nullable
	private com.selvovo.connector.serena.businessmanager.model.StateIdentifier stateIdentifier;

	/**
	 * Throws NullPointerException when the XML had no transition element.
	 */
	public TransitionIdentifier getTransitionIdentifier() {
		return checkNotNull(transitionIdentifier);
	}

	/**
	 * True only when a toState is present and its internal name is neither null nor empty. A
	 * toState with just an id or a display name counts as not state-changing.
	 */
	public boolean isStateChangingTransition() {
		return stateIdentifier != null && stateIdentifier.hasInternalName();
	}

}
