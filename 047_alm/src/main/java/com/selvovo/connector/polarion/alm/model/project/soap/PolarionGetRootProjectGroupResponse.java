/*
 * Reads the getRootProjectGroup reply into a single project group, matching the return element
 * under either project namespace.
 */
package com.selvovo.connector.polarion.alm.model.project.soap;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.MoreObjects;
import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.polarion.alm.model.PolarionNonStandardNamespaces;
import com.selvovo.connector.polarion.alm.model.PolarionStandardNamespaces;
import com.selvovo.connector.polarion.alm.model.project.PolarionProjectGroup;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "getRootProjectGroupResponse")
public class PolarionGetRootProjectGroupResponse extends SoapBody {

	/**
	 * Neither mapping gives a name, so both expect the field name getRootProjectGroupReturn as the
	 * local name; renaming the field would change which element is matched.
	 */
	@XmlElements( {
			@XmlElement(namespace = PolarionStandardNamespaces.NS_PROJECT),
			@XmlElement(namespace = PolarionNonStandardNamespaces.NS_NON_STANDARD_PROJECT) })
	private PolarionProjectGroup getRootProjectGroupReturn;

	public PolarionGetRootProjectGroupResponse() {
	}

	/**
	 * Test-only constructor that injects a group without parsing XML.
	 */
	@VisibleForTesting
	PolarionGetRootProjectGroupResponse(@NonNull PolarionProjectGroup getRootProjectGroupReturn) {
		this.getRootProjectGroupReturn = getRootProjectGroupReturn;
	}

	/**
	 * Null when the reply carried no return element.
	 */
	public @Nullable PolarionProjectGroup getGetRootProjectGroupReturn() {
		return getRootProjectGroupReturn;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("getRootProjectGroupReturn", getRootProjectGroupReturn)
				.toString();
	}
}
