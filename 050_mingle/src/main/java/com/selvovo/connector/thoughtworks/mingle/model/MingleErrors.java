/*
 * JAXB binding for an errors list of plain message strings. The getter returns an immutable copy,
 * or an empty list.
 */
package com.selvovo.connector.thoughtworks.mingle.model;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "errors")
public class MingleErrors {

	@XmlElement(name = "error")
	private List<String> errors;

	@NonNull
	public List<String> getErrors() {
		return errors == null ? ImmutableList.of() : ImmutableList.copyOf(errors);
	}
}
