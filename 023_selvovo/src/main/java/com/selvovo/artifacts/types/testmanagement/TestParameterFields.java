/*
 * Holds typed templates for the parts of a test parameter: ID, name, value and parameterized name,
 * each read as a String. The ID and value standard fields also accept Long and RichText
 * respectively, but these templates expose only the String form.
 */
package com.selvovo.artifacts.types.testmanagement;

import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.internal.artifacts.schema.DefaultFieldTemplate;

public final class TestParameterFields {
	private TestParameterFields() {
		// prevent instantiation
	}

	public static final FieldTemplate<String> ID = new DefaultFieldTemplate<String>(
			TestManagementStandardFields.TEST_PARAMETER_ID, String.class);
	public static final FieldTemplate<String> NAME = new DefaultFieldTemplate<String>(
			TestManagementStandardFields.TEST_PARAMETER_NAME, String.class);
	public static final FieldTemplate<String> VALUE = new DefaultFieldTemplate<String>(
			TestManagementStandardFields.TEST_PARAMETER_VALUE, String.class);
	public static final FieldTemplate<String> PARAMETERIZED_NAME = new DefaultFieldTemplate<String>(
			TestManagementStandardFields.TEST_PARAMETER_PARAMETERIZED_NAME, String.class);

}
