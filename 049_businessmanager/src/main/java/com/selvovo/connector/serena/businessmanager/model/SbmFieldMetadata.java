/*
 * Holds a field's database name, which may be null, and an int related-table id that is 0 when
 * never set.
 */
package com.selvovo.connector.serena.businessmanager.model;

import org.eclipse.jdt.annotation.Nullable;

public class SbmFieldMetadata {
	@Nullable
	private String dbname;
	private int relTableId;

	@Nullable
	public String getDbName() {
		return dbname;
	}

	public int getRelTableId() {
		return relTableId;
	}

}
