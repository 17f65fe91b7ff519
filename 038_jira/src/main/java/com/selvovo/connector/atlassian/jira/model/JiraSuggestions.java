/*
 * Holds one suggestion read from the XML element "label". The single-argument
 * ValueWithLabel.create uses that label as the whole entry.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.NonNull;

public class JiraSuggestions implements ValueWithLabels.ToValueWithLabel {

	@XmlElement(name = "label")
	String label;

	@NonNull
	@Override
	public ValueWithLabel toValueWithLabel() {
		return ValueWithLabel.create(label);
	}

}
