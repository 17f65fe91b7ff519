/*
 * Holds one custom column's name and single plain value for writing, storing the name in the
 * fieldName inherited from PpmWriteCustomInfoColumnValue.
 */
package com.selvovo.connector.ca.ppm.model.xog;

/**
 * A custom column with one plain value.
 */
public class PpmWriteCustomInfoSingleColumnValue extends PpmWriteCustomInfoColumnValue {

	private final String fieldValue;

	public PpmWriteCustomInfoSingleColumnValue(String fieldName, String fieldValue) {
		this.fieldName = fieldName;
		this.fieldValue = fieldValue;
	}

	public String getFieldValue() {
		return fieldValue;
	}
}
