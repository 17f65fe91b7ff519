/*
 * Maps one customAttribute element of a content pack to Java fields. Its XML attributes become
 * boxed, nullable fields, and nested nls elements supply localized descriptions. Getters for code,
 * partition and the boolean flags wrap the field in Preconditions.checkNotNull, so reading an
 * attribute missing from the XML throws NullPointerException. Size, type, scale and lookup getters
 * return null instead. getName prefers the English description and falls back to the code.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.google.common.base.Preconditions;
import com.selvovo.connector.ca.ppm.model.CaPpmNlsDescription;

import java.util.List;
import java.util.Locale;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class ContentPackCustomAttribute {

	@XmlAttribute(name = "active")
	private @Nullable Boolean isActive;

	@XmlAttribute(name = "code")
	private @Nullable String code;

	@XmlAttribute(name = "custom")
	private @Nullable Boolean isCustom;

	@XmlAttribute(name = "dataSize")
	private @Nullable Integer dataSize;

	@XmlAttribute(name = "dataType")
	private @Nullable String dataType;

	@XmlAttribute(name = "extendedType")
	private @Nullable String extendedType;

	@XmlAttribute(name = "editable")
	private @Nullable Boolean isEditable;

	@XmlAttribute(name = "lookupType")
	private @Nullable String lookupType;

	@XmlAttribute(name = "multiValued")
	private @Nullable Boolean isMultiValued;

	@XmlAttribute(name = "required")
	private @Nullable Boolean isRequired;

	@XmlAttribute(name = "scale")
	private @Nullable Integer fractionalDigits;

	@XmlAttribute(name = "partitionCode")
	private @Nullable String partitionCode;

	@XmlElement(name = "nls", namespace = CaPpmXogNamespaces.OBJECT_NAMESPACE)
	private @Nullable List<CaPpmNlsDescription> descriptions;

	/**
	 * Throws if the code attribute was absent, and getName reaches this path whenever no English
	 * description is found.
	 */
	public String getCode() {
		return Preconditions.checkNotNull(code);
	}

	public @Nullable Integer getDataSize() {
		return dataSize;
	}

	public @Nullable String getDataType() {
		return dataType;
	}

	public @Nullable String getExtendedType() {
		return extendedType;
	}

	/**
	 * Unboxing the checked Boolean means an absent editable attribute throws rather than
	 * defaulting to false; isMultiValued and isRequired behave the same way.
	 */
	public boolean isEditable() {
		return Preconditions.checkNotNull(isEditable);
	}

	public boolean isMultiValued() {
		return Preconditions.checkNotNull(isMultiValued);
	}

	public boolean isRequired() {
		return Preconditions.checkNotNull(isRequired);
	}

	public String getPartitionCode() {
		return Preconditions.checkNotNull(partitionCode);
	}

	public @Nullable Integer getFractionalDigits() {
		return fractionalDigits;
	}

	/**
	 * Example: with nls entries but none for Locale.ENGLISH, or with no nls elements at all, the
	 * code string is returned as the name.
	 */
	public String getName() {
		if (descriptions != null) {
			CaPpmNlsDescription description = CaPpmNlsDescription.getDescriptionForLocale(Locale.ENGLISH, descriptions);
			if (description != null) {
				return description.getName();
			}
		}
		return getCode();
	}

	/**
	 * Package-private, unlike the public flag getters, but it throws on a missing attribute in the
	 * same way.
	 */
	boolean isActive() {
		return Preconditions.checkNotNull(isActive);
	}

	boolean isCustom() {
		return Preconditions.checkNotNull(isCustom);
	}

	public @Nullable String getLookupType() {
		return lookupType;
	}
}
