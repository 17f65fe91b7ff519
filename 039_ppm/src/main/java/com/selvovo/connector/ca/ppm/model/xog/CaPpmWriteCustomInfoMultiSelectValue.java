/*
 * Holds one selected value of a multi-value custom column, written as the text of a Value element.
 */
package com.selvovo.connector.ca.ppm.model.xog;

public class CaPpmWriteCustomInfoMultiSelectValue {

	private final String multiSelectValue;

	public CaPpmWriteCustomInfoMultiSelectValue(String multiSelectValue) {
		this.multiSelectValue = multiSelectValue;
	}

	public String getMultiSelectValue() {
		return multiSelectValue;
	}
}
