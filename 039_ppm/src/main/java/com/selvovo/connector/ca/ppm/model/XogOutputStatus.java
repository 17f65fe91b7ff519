/*
 * Status element that succeeds only when state is exactly "SUCCESS", so a missing state fails.
 */
package com.selvovo.connector.ca.ppm.model;

import javax.xml.bind.annotation.XmlAttribute;

import org.eclipse.jdt.annotation.Nullable;

class XogOutputStatus {
	@XmlAttribute(name = "state")
	private @Nullable
	String state;

	boolean isSuccess() {
		return "SUCCESS".equals(state);
	}
}
