/*
 * Binds one lookupValue element: its code, enum number, sort order and localized nls descriptions.
 * Getters unwrap the nullable fields and throw NullPointerException when the attribute was absent.
 * getName prefers the English description and falls back to the first one.
 */
package com.selvovo.connector.ca.ppm.model.xog.lookup;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.connector.ca.ppm.model.CaPpmNlsDescription;

import java.util.List;
import java.util.Locale;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmLookupValue {

	@Nullable
	@XmlAttribute(name = "code")
	private String code;

	@Nullable
	@XmlAttribute(name = "enum")
	private Integer ordinalValue;

	@Nullable
	@XmlAttribute(name = "sortOrder")
	private Integer sortOrder;

	@Nullable
	@XmlElement(name = "nls", namespace = "http://www.niku.com/xog/Object")
	private List<CaPpmNlsDescription> descriptions;

	public String getCode() {
		return Preconditions.checkNotNull(code);
	}

	public Integer getEnum() {
		return Preconditions.checkNotNull(ordinalValue);
	}

	public String getName() {
		return getPrimaryDescription().getName();
	}

	public Integer getSortOrder() {
		return Preconditions.checkNotNull(sortOrder);
	}

	private CaPpmNlsDescription getPrimaryDescription() {
		// When no English description is found, the first description in document order is used.
		CaPpmNlsDescription description = CaPpmNlsDescription.getDescriptionForLocale(Locale.ENGLISH, getDescriptions());
		if (description != null) {
			return description;
		} else {
			// With no nls elements this indexes an empty list and throws
			// IndexOutOfBoundsException.
			return getDescriptions().get(0);
		}
	}

	private List<CaPpmNlsDescription> getDescriptions() {
		// A missing nls list reads as empty.
		return MoreObjects.firstNonNull(descriptions, ImmutableList.<CaPpmNlsDescription> of());
	}
}
