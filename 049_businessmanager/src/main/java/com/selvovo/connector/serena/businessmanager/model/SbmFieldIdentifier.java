/*
 * Identifies a field by a database-name string and an optional numeric id, plus the display name
 * inherited from SbmIdentifier.
 */
package com.selvovo.connector.serena.businessmanager.model;

import static com.google.common.base.Preconditions.checkNotNull;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "field", namespace = "urn:sbmappservices72")
public class SbmFieldIdentifier extends SbmIdentifier {
	@XmlElement(name = "dbName", namespace = "urn:sbmappservices72")
	@Nullable
	private String dbName;
	@XmlElement(name = "id", namespace = "urn:sbmappservices72")
	@Nullable
	private Integer id;

	/**
	 * The string argument is stored as dbName, not as the numeric id, and getId returns that same
	 * dbName.
	 */
	public SbmFieldIdentifier(@Nullable String id) {
		this.dbName = id;
	}

	public SbmFieldIdentifier() {
	};

	@Nullable
	public String getId() {
		return dbName;
	}

	/**
	 * checkNotNull throws NullPointerException when the XML gave no numeric id.
	 */
	public Integer getNumericIdChecked() {
		return checkNotNull(id);
	}
}
