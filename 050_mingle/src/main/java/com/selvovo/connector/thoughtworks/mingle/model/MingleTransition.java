package com.selvovo.connector.thoughtworks.mingle.model;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One entry of a card's transitions.xml: its id and name, and the properties the user must and may
 * set when running it.
 */
@XmlRootElement(name = "transition")
public class MingleTransition {

	@XmlElement(name = "id")
	private int id;

	@XmlElement(name = "name")
	private String name;

	@XmlElement(name = "user_input_required")
	private MingleTransitionPropertyDefinitions requiredProperties;

	@XmlElement(name = "user_input_optional")
	private MingleTransitionPropertyDefinitions optionalProperties;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public MingleTransitionPropertyDefinitions getRequiredProperties() {
		return requiredProperties == null ? new MingleTransitionPropertyDefinitions() : requiredProperties;
	}

	public MingleTransitionPropertyDefinitions getOptionalProperties() {
		return optionalProperties == null ? new MingleTransitionPropertyDefinitions() : optionalProperties;
	}

	/**
	 * The properties the transition asks for, the required ones first and marked required.
	 */
	public List<MingleProperty> getProperties() {
		List<MingleProperty> required = getRequiredProperties().getProperties();
		required.forEach(property -> property.setRequired(true));
		return ImmutableList.<MingleProperty> builder().addAll(required)
				.addAll(getOptionalProperties().getProperties()).build();
	}
}
