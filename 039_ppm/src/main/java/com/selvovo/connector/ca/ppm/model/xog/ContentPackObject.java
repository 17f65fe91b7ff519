/*
 * Models one object element in a content pack tree: its code, its localized nls descriptions,
 * nested object elements and customAttribute children, all filled in by JAXB. Callers walk the
 * tree through getSubObjects and read each node's attributes through getCustomFields. Both return
 * an empty immutable list when the element was absent. Equality and hashing use only the code, so
 * two objects with the same code but different children are equal.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.connector.ca.ppm.model.CaPpmNlsDescription;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class ContentPackObject {

	@XmlAttribute(name = "code")
	private @Nullable String code;
	@XmlElement(name = "nls", namespace = CaPpmXogNamespaces.OBJECT_NAMESPACE)
	private @Nullable List<CaPpmNlsDescription> descriptions;
	@XmlElement(name = "object", namespace = CaPpmXogNamespaces.OBJECT_NAMESPACE)
	private @Nullable List<ContentPackObject> subObjects;
	@XmlElement(name = "customAttribute", namespace = CaPpmXogNamespaces.OBJECT_NAMESPACE)
	private @Nullable List<ContentPackCustomAttribute> customAttributes;

	/**
	 * When customAttribute elements exist, firstNonNull returns the bound list itself, not a copy.
	 */
	public List<ContentPackCustomAttribute> getCustomFields() {
		return MoreObjects.firstNonNull(customAttributes, ImmutableList.<ContentPackCustomAttribute> of());
	}

	public String getCode() {
		return Preconditions.checkNotNull(code);
	}

	public String getName() {
		if (descriptions != null) {
			CaPpmNlsDescription description = CaPpmNlsDescription.getDescriptionForLocale(Locale.ENGLISH, descriptions);
			if (description != null) {
				return description.getName();
			}
		}
		return getCode();
	}

	public List<ContentPackObject> getSubObjects() {
		return MoreObjects.firstNonNull(subObjects, ImmutableList.<ContentPackObject> of());
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ContentPackObject other = (ContentPackObject) obj;
		// Two objects whose codes are both null count as equal. In the else branch code is already
		// known to be non-null, so checkNotNull there only satisfies the null analysis.
		if (code == null) {
			if (other.code != null) {
				return false;
			}
		} else if (!Preconditions.checkNotNull(code).equals(other.code)) {
			return false;
		}
		return true;
	}

	/**
	 * Hashes only code so the hash agrees with equals; a null code still hashes to one fixed
	 * value.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(code);
	}

}
