/*
 * Binds a project group element, keeping only its uri attribute, which is null when the attribute
 * is absent.
 */
package com.selvovo.connector.polarion.alm.model.project;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement()
public class PolarionProjectGroup {
	@XmlAttribute
	private String uri;

	public @Nullable String getUri() {
		return uri;
	}
}
