/*
 * Custom-column entry that holds several selected values under one field name, setting the
 * inherited fieldName in its constructor.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import java.util.List;

public class PpmWriteCustomInfoMultiColumnValue extends PpmWriteCustomInfoColumnValue {

    private final List<PpmWriteCustomInfoMultiSelectValue> fieldValue;

    public PpmWriteCustomInfoMultiColumnValue(String fieldName, List<PpmWriteCustomInfoMultiSelectValue> fieldValue) {
        this.fieldName = fieldName;
        // The list is stored as passed, not copied, so later changes by the caller show through.
        this.fieldValue = fieldValue;
    }

    public List<PpmWriteCustomInfoMultiSelectValue> getFieldValue() {
        return fieldValue;
    }

}
