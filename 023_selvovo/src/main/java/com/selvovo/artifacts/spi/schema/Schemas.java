package com.selvovo.artifacts.spi.schema;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.internal.artifacts.schema.DefaultSchema;

import java.util.Arrays;
import java.util.List;

/**
 * Utility for accessing Schema objects.
 * 
 */
public class Schemas {

	/**
	 * Generate a simple schema from a list of fields.
	 * 
	 * @param fields
	 * @return a Schema containing the given fields
	 */
	public static Schema schemaWithFields(Field<?>... fields) {
		// A null array is rejected. An empty array gives an empty list.
		Preconditions.checkNotNull(fields, "Must provide fields");
		// Arrays.asList wraps the varargs array without copying, giving a fixed-size list backed
		// by it.
		return schemaWithFields(Arrays.asList(fields));
	}

	/**
	 * Generate a simple schema from a list of fields.
	 * 
	 * @param fields
	 * @return a Schema containing the given fields
	 */
	public static Schema schemaWithFields(List<Field<?>> fields) {
		Preconditions.checkNotNull(fields, "Must provide fields");
		return new DefaultSchema(fields, true);
	}

	private Schemas() {
		// never instantiated
	}
}
