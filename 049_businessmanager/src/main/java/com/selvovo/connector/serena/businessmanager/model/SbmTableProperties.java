/*
 * Holds fixed facts about a table: whether value-with-label auxiliary tables are supported,
 * whether the table is primary, and its table id string. All three are final and are set once in a
 * constructor.
 */
package com.selvovo.connector.serena.businessmanager.model;

public class SbmTableProperties {

	private final boolean versionSupportsValueWithLabelAuxiliaryTables;
	private final boolean isPrimaryTable;
	private final String tableId;

	/**
	 * The defaults describe a primary table with no support for value-with-label auxiliary tables
	 * and an empty table id.
	 */
	public SbmTableProperties() {
		versionSupportsValueWithLabelAuxiliaryTables = false;
		isPrimaryTable = true;
		tableId = "";
	}

	public SbmTableProperties(boolean versionSupportsValueWithLabelAuxiliaryTables, boolean isPrimaryTable,
			String tableId) {
		this.versionSupportsValueWithLabelAuxiliaryTables = versionSupportsValueWithLabelAuxiliaryTables;
		this.isPrimaryTable = isPrimaryTable;
		this.tableId = tableId;
	}

	public boolean doesVersionSupportValueWithLabelAuxiliaryTables() {
		return versionSupportsValueWithLabelAuxiliaryTables;
	}

	public boolean isPrimaryTable() {
		return isPrimaryTable;
	}

	public String getTableId() {
		return tableId;
	}

}
