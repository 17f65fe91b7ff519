/*
 * Wraps an attachment's data string as the "data" element. getData throws NullPointerException
 * when no data was set or unmarshalled.
 */
package com.selvovo.connector.serena.businessmanager.model;

import com.google.common.base.Preconditions;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class ContentsBase64 {

	@XmlElement(name = "data", namespace = "urn:sbmappservices72")
	@Nullable
	private String data;

	public ContentsBase64(String data) {
		this.data = data;
	}

	public ContentsBase64() {
	}

	public String getData() {
		return Preconditions.checkNotNull(data);
	}

}
