/*
 * Wraps one database field name so Gson writes it under the "dbname" key.
 */
package com.selvovo.connector.serena.businessmanager.model.rest;

import com.google.gson.annotations.SerializedName;

public class SbmDbName {

	@SerializedName("dbname")
	String dbname;

	public SbmDbName(String dbName) {
		dbname = dbName;
	}

}
