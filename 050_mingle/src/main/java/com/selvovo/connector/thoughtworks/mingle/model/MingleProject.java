/*
 * JAXB-bound project entry that exposes identifier and name as a NamedItem and reports template
 * status.
 */
package com.selvovo.connector.thoughtworks.mingle.model;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class MingleProject implements NamedItem {

	@XmlElement(name = "identifier")
	private String id;

	@XmlElement(name = "name")
	private String name;

	@XmlElement(name = "template")
	private Boolean template;

	@Override
	public @Nullable String getId() {
		return this.id;
	}

	@Override
	public @Nullable String getName() {
		return this.name;
	}

	/**
	 * A missing template element leaves the field null, which counts as false, so only an explicit
	 * true marks a template.
	 */
	public boolean isTemplate() {
		return Boolean.TRUE.equals(this.template);
	}
}
