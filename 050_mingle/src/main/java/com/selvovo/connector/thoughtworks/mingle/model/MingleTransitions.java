/*
 * Root binding for the transitions XML document, gathering each transition element into a
 * MingleTransition.
 */
package com.selvovo.connector.thoughtworks.mingle.model;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "transitions")
public class MingleTransitions {

	@XmlElement(name = "transition")
	private List<MingleTransition> transitions;

	public @NonNull List<MingleTransition> getTransitions() {
		// Null when no transition elements were read, so an empty list is returned; otherwise an
		// immutable copy.
		return this.transitions == null ? ImmutableList.<MingleTransition> of() : ImmutableList.copyOf(this.transitions);
	}
}
