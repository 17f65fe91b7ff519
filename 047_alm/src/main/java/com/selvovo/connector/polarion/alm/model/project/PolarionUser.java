/*
 * Binds a user record from the project types namespace, with JAXB writing the private fields
 * directly; it can also be built in code from an id, a name and a uri. Two getters smooth over
 * gaps. A missing name falls back to the id, and the rich-text description is flattened to its
 * content string.
 */
package com.selvovo.connector.polarion.alm.model.project;

import com.selvovo.connector.polarion.alm.model.PolarionStandardNamespaces;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionRichText;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * A Polarion User.
 */
@XmlType(name = "User")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class PolarionUser {
	@XmlAttribute
	private @Nullable String uri;

	@XmlElement(namespace = PolarionStandardNamespaces.NS_PROJECT_TYPES)
	private @Nullable String id;

	@XmlElement(namespace = PolarionStandardNamespaces.NS_PROJECT_TYPES)
	private @Nullable String name;

	@XmlElement(namespace = PolarionStandardNamespaces.NS_PROJECT_TYPES)
	private @Nullable String email;

	@XmlElement(namespace = PolarionStandardNamespaces.NS_PROJECT_TYPES, name = "description")
	private @Nullable PolarionRichText description;

	/**
	 * Package-private no-arg constructor for JAXB, which can use it even though it is not public.
	 */
	PolarionUser() {
	}

	/**
	 * Users built this way have no email or description, so those getters return null.
	 */
	public PolarionUser(@NonNull String id, @NonNull String name, @NonNull String uri) {
		super();
		this.id = id;
		this.name = name;
		this.uri = uri;
	}

	public @Nullable String getId() {
		return id;
	}

	public @Nullable String getName() {
		// A user with id "u1" and no name reports "u1"; the result is null only when both are
		// missing.
		return name != null ? name : id;
	}

	@Nullable
	public String getUri() {
		return uri;
	}

	public @Nullable String getEmail() {
		return email;
	}

	public @Nullable String getDescription() {
		// Null, not an empty string, when the description element was absent.
		return description != null ? description.getContent() : null;
	}

}
