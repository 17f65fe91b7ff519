/*
 * Root binding for the info XML document, reading only its version element; getVersion is null
 * when that element is absent.
 */
package com.selvovo.connector.thoughtworks.mingle.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "info")
public class MingleVersionInfo {

	@XmlElement(name = "version")
	private String version;

	public @Nullable String getVersion() {
		return this.version;
	}

}
