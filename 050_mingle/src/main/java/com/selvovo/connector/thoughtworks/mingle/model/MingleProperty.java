/*
 * JAXB binding for one property definition, carrying its name, data type, card types, managed and
 * transition-only flags and its list of allowed values. The name also serves as the id, and the
 * required flag comes from callers rather than from an annotated element.
 */
package com.selvovo.connector.thoughtworks.mingle.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "property_definition")
public class MingleProperty {

	@XmlElement(name = "card_types")
	private MingleCardTypes cardTypes;

	@XmlElement(name = "is_managed")
	private boolean managed;

	@XmlElement(name = "name")
	private String name;

	@XmlElement(name = "transition_only")
	private boolean transitionOnly;

	@XmlElement(name = "data_type")
	private String type;

	@XmlElement(name = "property_value_details")
	private MinglePropertyValueDetails propertyValueDetails;

	/**
	 * Filled from the property_values_description element; read back through
	 * getPropertyValuesDescription.
	 */
	@XmlElement(name = "property_values_description")
	private String proprtyValuesDescription;

	/**
	 * Has no XML element of its own, so it stays false unless setRequired is called.
	 */
	private boolean required = false;

	public @Nullable MingleCardTypes getCardTypes() {
		return this.cardTypes;
	}

	public @Nullable String getDataType() {
		return this.type;
	}

	/**
	 * Returns the name, because no separate identifier element is bound for a property definition.
	 */
	public @Nullable String getId() {
		return this.name;
	}

	public @Nullable String getName() {
		return this.name;
	}

	public @Nullable MinglePropertyValueDetails getPropertyValueDetails() {
		return this.propertyValueDetails;
	}

	public boolean isManaged() {
		return this.managed;
	}

	public boolean isTransitionOnly() {
		return this.transitionOnly;
	}

	public @Nullable String getPropertyValuesDescription() {
		return this.proprtyValuesDescription;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}
}
