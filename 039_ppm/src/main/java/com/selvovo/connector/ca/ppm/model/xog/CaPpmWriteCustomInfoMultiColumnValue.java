/*
 * Custom column value whose content is a list of selected values. The adapter writes each entry as
 * its own Value child element, and the list is stored exactly as given.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import java.util.List;

public class CaPpmWriteCustomInfoMultiColumnValue extends CaPpmWriteCustomInfoColumnValue {

	private final List<CaPpmWriteCustomInfoMultiSelectValue> fieldValue;

	public CaPpmWriteCustomInfoMultiColumnValue(String fieldName, List<CaPpmWriteCustomInfoMultiSelectValue> fieldValue) {
		this.fieldName = fieldName;
		this.fieldValue = fieldValue;
	}

	public List<CaPpmWriteCustomInfoMultiSelectValue> getFieldValue() {
		return fieldValue;
	}
}
