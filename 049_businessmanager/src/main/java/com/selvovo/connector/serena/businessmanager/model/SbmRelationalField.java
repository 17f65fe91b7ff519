/*
 * Represents a field that also carries table properties, built by copying an existing SbmField and
 * attaching an SbmTableProperties.
 */
package com.selvovo.connector.serena.businessmanager.model;

import static com.google.common.base.Preconditions.checkNotNull;

import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "field", namespace = "urn:sbmappservices72")
public class SbmRelationalField extends SbmField {

	@Nullable
	private final SbmTableProperties tableProperties;

	public SbmRelationalField(SbmField field, SbmTableProperties tableProperties) {
		// The one-argument copy constructor runs here, so isSubRelational is always false for this
		// type.
		super(field);
		this.tableProperties = tableProperties;
	}

	/**
	 * Throws NullPointerException if null was passed to the constructor.
	 */
	public SbmTableProperties getTableProperties() {
		return checkNotNull(tableProperties);
	}

}
