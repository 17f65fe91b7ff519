/*
 * Models an XML Schema complex type whose child elements are read only from its choice. A sequence
 * is bound as well, but its contents are never turned into elements.
 */
package com.selvovo.connector.ibm.clearquest.model.schema;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class ComplexType {
	@XmlElement(name = "choice", namespace="http://www.w3.org/2001/XMLSchema")
	@Nullable
	private Choice choice;
	@XmlElement(name = "sequence", namespace="http://www.w3.org/2001/XMLSchema")
	@Nullable
	private Sequence sequence;
	
	/**
	 * Returns an empty list when there is no choice, even if a sequence is present.
	 */
	public List<Element> getElements() {
		if (choice != null) {
			return choice.getElements();
		}
		return ImmutableList.of();
	}
	
	@Nullable
	public Sequence getSequence() {
		return sequence; 
	}

}
