/*
 * Reads the getUser reply into one user, accepting the return element under either project
 * namespace. The element is named after the field, so renaming getUserReturn changes what is
 * matched.
 */
package com.selvovo.connector.polarion.alm.model.project.soap;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.MoreObjects;
import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.polarion.alm.model.PolarionNonStandardNamespaces;
import com.selvovo.connector.polarion.alm.model.PolarionStandardNamespaces;
import com.selvovo.connector.polarion.alm.model.project.PolarionUser;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "getUserResponse")
public class PolarionGetUserResponse extends SoapBody {
	@XmlElements( {
			@XmlElement(namespace = PolarionStandardNamespaces.NS_PROJECT),
			@XmlElement(namespace = PolarionNonStandardNamespaces.NS_NON_STANDARD_PROJECT) })
	private PolarionUser getUserReturn;

	public PolarionGetUserResponse() {
	}

	/**
	 * Test-only constructor that injects a user without parsing XML.
	 */
	@VisibleForTesting
	PolarionGetUserResponse(@NonNull PolarionUser getUserReturn) {
		this.getUserReturn = getUserReturn;
	}

	/**
	 * Null when the reply lacked the return element, so callers must check before reading user
	 * fields.
	 */
	public @Nullable PolarionUser getUser() {
		return getUserReturn;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("getUserReturn", getUserReturn)
				.toString();
	}
}
