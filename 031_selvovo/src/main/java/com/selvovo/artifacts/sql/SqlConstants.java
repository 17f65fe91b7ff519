/*
 * Declares the repository field templates and the driver property name that the SQL connector
 * reads to choose a JDBC driver class and, optionally, a directory holding its jars.
 */
package com.selvovo.artifacts.sql;

import static com.selvovo.artifacts.schema.FieldTemplate.newFieldTemplate;

import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.io.File;

/**
 * SQL-connector-related constants.
 * 
 */
public class SqlConstants {
	public static final FieldTemplate<ValueWithLabel> JDBC_DRIVER =
			newFieldTemplate("jdbc-driver", "SQL Driver");

	public static final String PROPERTY_DRIVER_CLASS = "jdbc-driver-class";

	public static final FieldTemplate<File> JDBC_DRIVER_LOCATION =
			newFieldTemplate("jdbc-driver-location", "SQL Driver Location");

	private SqlConstants() {
		// constants only
	}
}
