package com.selvovo.connector.ibm.clearquest.model;

import com.google.common.base.Preconditions;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A saved query of a query-folder feed entry's content: its title and the URL it is reached at.
 */
public class Query {

	@XmlElement(name = "title", namespace = "http://purl.org/dc/terms/")
	@Nullable
	private String title;

	@XmlAttribute(name = "about", namespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#")
	@Nullable
	private String url;

	public String getTitle() {
		return Preconditions.checkNotNull(title);
	}

	public String getUrl() {
		return Preconditions.checkNotNull(url);
	}
}
