/*
 * Holds shared field templates that field definitions map onto.
 */
package com.selvovo.connector.thoughtworks.mingle.schema;

import com.selvovo.artifacts.schema.FieldTemplate;

/**
 * Canonical definition of FieldTemplates used by conversion utilities.
 * 
 * 
 */
public class MingleFieldTemplates {

    /**
     * Template for the card number, which MingleFieldBuilders.number maps to.
     */
    public static final FieldTemplate<Long> NUMBER = FieldTemplate.newFieldTemplate("number", "Number");
    /**
     * Its label is written with Unicode escapes, so it holds non-ASCII text.
     */
    public static final FieldTemplate<String> TESTING_TRANSITION_PROPERTY = FieldTemplate
            .newFieldTemplate("transitionTestString",
                    "Unicode String \u00e7\u00f1\u00a5\u20ac\u00a3\u00bd\u00bc\u03b2\u03b8\u53f0\u5317\u3096\uff73");

}
