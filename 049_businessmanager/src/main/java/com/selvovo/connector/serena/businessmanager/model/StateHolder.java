/*
 * Wraps a StateIdentifier bound to the id element; getId throws NullPointerException when that
 * element was absent.
 */
package com.selvovo.connector.serena.businessmanager.model;

import static com.google.common.base.Preconditions.checkNotNull;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class StateHolder {

	@XmlElement(name = "id", namespace = "urn:sbmappservices72")
	@Nullable
	private StateIdentifier id;

	public StateIdentifier getId() {
		return checkNotNull(id);
	}

}
