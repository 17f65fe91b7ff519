/*
 * Unqualified Description and Exception error elements, with no severity;
 * XogOutputWithoutNamespace uses toString as its error message.
 */
package com.selvovo.connector.ca.ppm.model;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

class XogOutputErrorInformationWithoutNamespace {
	@XmlElement(name = "Description")
	private @Nullable
	String description;
	@XmlElement(name = "Exception")
	private @Nullable
	String exception;

	@Override
	public String toString() {
		// Empty strings count as missing; if both are missing the result is "Unknown error".
		if (!Strings.isNullOrEmpty(description) && !Strings.isNullOrEmpty(exception)) {
			return description + ": " + exception;
		} else if (!Strings.isNullOrEmpty(description)) {
			return Preconditions.checkNotNull(description);
		} else if (!Strings.isNullOrEmpty(exception)) {
			return Preconditions.checkNotNull(exception);
		}
		return "Unknown error";
	}
}
