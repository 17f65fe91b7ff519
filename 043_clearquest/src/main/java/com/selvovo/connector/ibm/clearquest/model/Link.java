/*
 * Binds the rel and href attributes of a link element. getUrl throws NullPointerException when
 * href was absent, while getRelation may return null.
 */
package com.selvovo.connector.ibm.clearquest.model;

import com.google.common.base.Preconditions;

import javax.xml.bind.annotation.XmlAttribute;

import org.eclipse.jdt.annotation.Nullable;

public class Link {

	@XmlAttribute(name = "rel")
	@Nullable
	private String relation;

	@XmlAttribute(name = "href")
	@Nullable
	private String url;

	@Nullable
	public String getRelation() {
		return relation;
	}

	public String getUrl() {
		return Preconditions.checkNotNull(url);
	}

}
