/*
 * Identifies a table either by a database name (dbName element, held as tableId) or by a table
 * number (id element, held as tableNumber), plus an inherited display name. Each of the two static
 * factories creates an empty instance and sets only one of these through a private chained setter,
 * so the other stays null.
 */
package com.selvovo.connector.serena.businessmanager.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "table", namespace = "urn:sbmappservices72")
@XmlAccessorType(XmlAccessType.FIELD)
public class SbmTableIdentifier extends SbmIdentifier {

	@XmlElement(name = "dbName", namespace = "urn:sbmappservices72")
	@Nullable
	private String tableId;

	@XmlElement(name = "id", namespace = "urn:sbmappservices72")
	@Nullable
	private String tableNumber;

	/**
	 * Sets dbName only, so getTableNumber on the result returns null.
	 */
	public static SbmTableIdentifier createWithTableId(String tableId) {
		return new SbmTableIdentifier().setTableId(tableId);
	}

	private SbmTableIdentifier setTableId(String tableId) {
		this.tableId = tableId;
		return this;
	}

	/**
	 * Keeps the number as a String written to the id element; dbName stays null, so getTableId on
	 * the result returns null.
	 */
	public static SbmTableIdentifier createWithTableNumber(String tableNumber) {
		return new SbmTableIdentifier().setTableNumber(tableNumber);
	}

	private SbmTableIdentifier setTableNumber(String tableNumber) {
		this.tableNumber = tableNumber;
		return this;
	}

	@Nullable
	public String getTableId() {
		return tableId;
	}

	@Nullable
	public String getTableNumber() {
		return tableNumber;
	}
}
