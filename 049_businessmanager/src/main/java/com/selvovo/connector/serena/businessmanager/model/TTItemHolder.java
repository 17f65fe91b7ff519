/*
 * Wraps a single item and the status returned with it, both bound by JAXB from
 * urn:sbmappservices72.
 */
package com.selvovo.connector.serena.businessmanager.model;

import com.google.common.base.Preconditions;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class TTItemHolder {

	@XmlElement(name = "item", namespace = "urn:sbmappservices72")
	private @Nullable TTItem item;

	@XmlElement(name = "status", namespace = "urn:sbmappservices72")
	private @Nullable SbmStatus status;

	/**
	 * Throws NullPointerException when the response carried no item.
	 */
	public TTItem getItem() {
		return Preconditions.checkNotNull(item);
	}

	public @Nullable SbmStatus getStatus() {
		return status;
	}
}
