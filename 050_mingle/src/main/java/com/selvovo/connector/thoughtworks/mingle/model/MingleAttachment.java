/*
 * JAXB binding for one attachment element, holding its url and file name; either is null when the
 * element omits it.
 */
package com.selvovo.connector.thoughtworks.mingle.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "attachment")
public class MingleAttachment {
	@XmlElement(name = "url")
	private String url;

	@XmlElement(name = "file_name")
	private String fileName;

	@Nullable
	public String getUrl() {
		return url;
	}

	@Nullable
	public String getFileName() {
		return fileName;
	}
}
