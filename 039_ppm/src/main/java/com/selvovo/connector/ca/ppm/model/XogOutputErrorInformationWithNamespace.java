/*
 * Error details from a XOG response in the XOG Object namespace. toString joins the description
 * and exception into one message. getSeverity gives the raw severity, which XogOutputWithNamespace
 * compares against FATAL.
 */
package com.selvovo.connector.ca.ppm.model;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

class XogOutputErrorInformationWithNamespace {
	@XmlElement(name = "Severity", namespace = "http://www.niku.com/xog/Object")
	private @Nullable
	String severity;
	@XmlElement(name = "Description", namespace = "http://www.niku.com/xog/Object")
	private @Nullable
	String description;
	@XmlElement(name = "Exception", namespace = "http://www.niku.com/xog/Object")
	private @Nullable
	String exception;

	@Override
	public String toString() {
		// Empty strings count as missing. For example, description "Bad data" with exception "NPE"
		// gives "Bad data: NPE", one alone is returned as is, and neither gives "Unknown error".
		if (!Strings.isNullOrEmpty(description) && !Strings.isNullOrEmpty(exception)) {
			return description + ": " + exception;
		} else if (!Strings.isNullOrEmpty(description)) {
			return Preconditions.checkNotNull(description);
		} else if (!Strings.isNullOrEmpty(exception)) {
			return Preconditions.checkNotNull(exception);
		}
		return "Unknown error";
	}

	public @Nullable
	String getSeverity() {
		return severity;
	}
}
