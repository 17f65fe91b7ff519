/*
 * Wraps the action element of an Atom entry's content and answers whether it is a change-state
 * action.
 */
package com.selvovo.connector.ibm.clearquest.model;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

class ActionFeedContent {

	@XmlElement(name = "action", namespace = "http://www.ibm.com/xmlns/prod/rational/clearquest/1.0/")
	@Nullable
	private Action action;

	/**
	 * A missing action element counts as not a state change.
	 */
	boolean isChangeState() {
		if (action != null) {
			return action.isChangeState();
		}
		return false;
	}
}
