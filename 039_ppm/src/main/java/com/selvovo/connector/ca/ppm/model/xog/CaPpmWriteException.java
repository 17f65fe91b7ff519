/*
 * Holds the message attribute of an exception element in a write response.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import javax.xml.bind.annotation.XmlAttribute;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmWriteException {

	@XmlAttribute(name = "message")
	@Nullable
	private String message;

	/**
	 * A null or empty message becomes "Unknown Error", so callers always get text back.
	 */
	String getMessage() {
		if (!Strings.isNullOrEmpty(message)) {
			return Preconditions.checkNotNull(message);
		} else {
			return "Unknown Error";
		}
	}

}
