/*
 * Maps a Domain XML element's Name attribute and turns it into a value with label built from that
 * name.
 */
package com.selvovo.connector.hp.alm.model;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "Domain")
public class Domain implements ValueWithLabels.ToValueWithLabel {
	@XmlAttribute(name = "Name")
	@Nullable
	private String name;

	@Override
	public ValueWithLabel toValueWithLabel() {
		// Throws NullPointerException when the Name attribute was absent from the XML.
		return ValueWithLabel.create(Preconditions.checkNotNull(name));
	}

}
