/*
 * Card type entry whose name serves as both its id and display name.
 */
package com.selvovo.connector.thoughtworks.mingle.model;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class MingleCardType implements NamedItem {

	@XmlElement(name = "name")
	private String name;

	@Override
	@Nullable
	public String getId() {
		return name;
	}

	@Override
	@Nullable
	public String getName() {
		return name;
	}
}
