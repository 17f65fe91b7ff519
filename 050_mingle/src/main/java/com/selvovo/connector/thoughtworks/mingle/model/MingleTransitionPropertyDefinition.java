/*
 * JAXB-bound property definition listed under a transition. Only its name is read, when a
 * transition's property lists are recorded.
 */
package com.selvovo.connector.thoughtworks.mingle.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "property_definition")
public class MingleTransitionPropertyDefinition {

	@XmlElement(name = "id")
	int id;

	@XmlElement(name = "name")
	String name;

	public String getName() {
		return name;
	}
}
