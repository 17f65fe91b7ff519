/*
 * Describes a field as read from the urn:sbmappservices72 XML: a numeric attribute and properties,
 * an SbmFieldIdentifier, a type string, and an isSubRelational flag that is not bound to XML. The
 * copy constructors carry over the four XML values and set the flag, so a subclass can wrap an
 * existing field. The plain getters may return null. The Checked variants throw ConnectorException
 * when the identifier, its database name, its display name or the type is missing.
 */
package com.selvovo.connector.serena.businessmanager.model;

import static com.google.common.base.Preconditions.checkNotNull;

import com.selvovo.artifacts.exceptions.ConnectorException;

import java.text.MessageFormat;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "field", namespace = "urn:sbmappservices72")
public class SbmField {
	@XmlElement(name = "attribute", namespace = "urn:sbmappservices72")
	private int attribute;
	@XmlElement(name = "field", namespace = "urn:sbmappservices72")
	@Nullable
	private SbmFieldIdentifier field;
	@XmlElement(name = "properties", namespace = "urn:sbmappservices72")
	private int properties;
	@XmlElement(name = "fieldType", namespace = "urn:sbmappservices72")
	@Nullable
	private String type;

	/**
	 * Has no XML annotation and is set only through the constructors; the one-argument copy
	 * constructor sets it to false.
	 */
	private boolean isSubRelational;

	public SbmField() {
	}

	public SbmField(SbmField other) {
		this(other, false);
	}

	/**
	 * Reads the other field through its getters, so a null identifier or type is copied as null.
	 */
	public SbmField(SbmField other, boolean isSubRelational) {
		this(other.getAttribute(), other.getFieldId(), other.getProperties(), other.getType(), isSubRelational);
	}

	public SbmField(int attribute, @Nullable SbmFieldIdentifier field, int properties, @Nullable String type,
			boolean isSubRelational) {
		this.attribute = attribute;
		this.field = field;
		this.properties = properties;
		this.type = type;
		this.isSubRelational = isSubRelational;
	}

	public int getAttribute() {
		return attribute;
	}

	@Nullable
	public SbmFieldIdentifier getFieldId() {
		return field;
	}

	/**
	 * Use where an identifier is required; a null identifier leads to ConnectorException instead
	 * of a null result.
	 */
	public SbmFieldIdentifier getFieldIdChecked() {
		if (field != null) {
			return field;
		}
		throw new ConnectorException("Field does not have an id.");
	}

	/**
	 * Fails in two steps: getFieldIdChecked throws if the identifier is missing, and this method
	 * throws if the identifier has no dbName. The message quotes the identifier's display name.
	 */
	public String getIdOfFieldIdChecked() {
		String id = getFieldIdChecked().getId();
		if (id != null) {
			return id;
		}
		throw new ConnectorException(MessageFormat.format("Field {0} does not have an id.",
				checkNotNull(field).getDisplayName()));
	}

	/**
	 * Returns the identifier's display name, and throws ConnectorException when either the
	 * identifier or its display name is null.
	 */
	public String getDisplayNameOfFieldIdChecked() {
		if (field != null) {
			String displayName = field.getDisplayName();
			if (displayName != null) {
				return displayName;
			}
			throw new ConnectorException(MessageFormat.format("Field {0} does not have a display name.",
					checkNotNull(field).getDisplayName()));
		}
		throw new ConnectorException("Field does not have a display name.");
	}

	public int getProperties() {
		return properties;
	}

	@Nullable
	public String getType() {
		return type;
	}

	/**
	 * Use where a type string is required; a null type leads to ConnectorException.
	 */
	public String getTypeChecked() {
		if (type != null) {
			return type;
		}
		throw new ConnectorException("Field does not have a valid type.");
	}

	public boolean isSubRelational() {
		return isSubRelational;
	}
}
