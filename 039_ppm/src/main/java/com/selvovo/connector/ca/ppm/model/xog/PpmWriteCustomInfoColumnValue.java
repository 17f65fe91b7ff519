/*
 * Base type for one custom-column entry in a task write, marshalled through the named adapter;
 * JAXB also knows the single- and multi-value subclasses, which set fieldName.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlJavaTypeAdapter(PpmCustomFieldXogFieldAdapter.class)
@XmlSeeAlso({ PpmWriteCustomInfoSingleColumnValue.class, PpmWriteCustomInfoMultiColumnValue.class })
public class PpmWriteCustomInfoColumnValue {

    public String getFieldName() {
        return fieldName;
    }

    protected String fieldName;

    // No-arg constructor only for JAXB and subclasses; it leaves fieldName null.
    protected PpmWriteCustomInfoColumnValue() {
        // For jaxb
    }

}
