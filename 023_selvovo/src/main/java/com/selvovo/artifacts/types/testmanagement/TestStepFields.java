/*
 * Holds typed templates for the parts of a test step. Action and expected result each get two
 * templates over one standard field, one typed String and one RichText, matching the two classes
 * those standard fields accept. The ID template reads its value as a String only.
 */
package com.selvovo.artifacts.types.testmanagement;

import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.internal.artifacts.schema.DefaultFieldTemplate;

public class TestStepFields {
    private TestStepFields() {
	// prevent instantiation
    }

    public static final FieldTemplate<String> ID = new DefaultFieldTemplate<String>(
	    TestManagementStandardFields.TEST_STEP_ID, String.class);

    public static final FieldTemplate<String> ACTION = new DefaultFieldTemplate<String>(
	    TestManagementStandardFields.TEST_STEP_ACTION, String.class);

    /**
     * Shares its standard field with ACTION, so choose between the two templates by the value type
     * the step stores.
     */
    public static final FieldTemplate<RichText> RICH_TEXT_ACTION = new DefaultFieldTemplate<RichText>(
	    TestManagementStandardFields.TEST_STEP_ACTION, RichText.class);

    public static final FieldTemplate<String> EXPECTED_RESULT = new DefaultFieldTemplate<String>(
	    TestManagementStandardFields.TEST_STEP_EXPECTED_RESULT, String.class);

    /**
     * Shares its standard field with EXPECTED_RESULT and differs only in reading the value as
     * RichText.
     */
    public static final FieldTemplate<RichText> RICH_TEXT_EXPECTED_RESULT = new DefaultFieldTemplate<RichText>(
	    TestManagementStandardFields.TEST_STEP_EXPECTED_RESULT, RichText.class);

}
