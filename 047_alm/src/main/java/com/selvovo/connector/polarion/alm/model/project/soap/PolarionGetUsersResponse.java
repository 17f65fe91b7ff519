/*
 * Reads the getUsers reply, binding every return element from either project namespace into one
 * user list.
 */
package com.selvovo.connector.polarion.alm.model.project.soap;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.polarion.alm.model.PolarionNonStandardNamespaces;
import com.selvovo.connector.polarion.alm.model.PolarionStandardNamespaces;
import com.selvovo.connector.polarion.alm.model.project.PolarionUser;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "getUsersResponse")
public class PolarionGetUsersResponse extends SoapBody {

	private static final String ELEMENT_NAME = "getUsersReturn";

	/**
	 * The same local name under two namespaces, so replies using either namespace fill the list.
	 */
	@XmlElements( {
			@XmlElement(name = ELEMENT_NAME, namespace = PolarionStandardNamespaces.NS_PROJECT),
			@XmlElement(name = ELEMENT_NAME, namespace = PolarionNonStandardNamespaces.NS_NON_STANDARD_PROJECT) })
	private @Nullable List<PolarionUser> users;

	/**
	 * Returns an immutable copy, empty rather than null when no user element came back. Unlike the
	 * project list, entries here are not filtered.
	 */
	public @NonNull List<PolarionUser> getUsers() {
		return users != null ? ImmutableList.copyOf(users) : ImmutableList.<PolarionUser> of();
	}

}
