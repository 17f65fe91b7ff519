/*
 * Immutable holder for one selected option text inside a multi-select custom column value.
 */
package com.selvovo.connector.ca.ppm.model.xog;

public class PpmWriteCustomInfoMultiSelectValue {

    private final String multiSelectValue;

    public PpmWriteCustomInfoMultiSelectValue(String multiSelectValue) {
        this.multiSelectValue = multiSelectValue;
    }

    public String getMultiSelectValue() {
        return multiSelectValue;
    }

}
