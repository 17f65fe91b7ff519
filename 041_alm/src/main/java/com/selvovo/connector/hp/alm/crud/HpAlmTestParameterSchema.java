/*
 * Declares the read-only fields of an HP ALM test parameter. HpAlmTestParametersFetcher reads the
 * NAME and DEFAULT_VALUE identities as field names from parent-test parameters, and reads
 * ACTUAL_VALUE's identity from instance parameters. It computes PARAMETERIZED_NAME itself. The
 * rich-text fields declare the ALM HTML media type, and DEFAULT_VALUE maps to no shared field.
 */
package com.selvovo.connector.hp.alm.crud;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.testmanagement.DefineTestParameterSchemaOperation;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.testmanagement.TestParameterFields;
import com.selvovo.connector.hp.alm.HpAlmConstants;
import com.selvovo.connector.hp.alm.HpAlmFieldTemplates;

public class HpAlmTestParameterSchema extends DefineTestParameterSchemaOperation {
	public static final Field<String> NAME = Fields.newStringField()
			.identity("name").label("Name").mapsTo(TestParameterFields.NAME).readOnly().create();
	public static final Field<RichText> ACTUAL_VALUE = Fields.newRichTextField()
			.identity("actual-value").label("Actual Value").mapsTo(HpAlmFieldTemplates.TEST_INSTANCE_PARAMETER_VALUE)
			.mediaType(HpAlmConstants.MEDIA_TYPE_ALM_HTML).readOnly().create();
	public static final Field<RichText> DEFAULT_VALUE = Fields.newRichTextField()
			.identity("default-value").label("Default Value").mediaType(HpAlmConstants.MEDIA_TYPE_ALM_HTML).readOnly()
			.create();
	public static final Field<String> PARAMETERIZED_NAME = Fields.newStringField()
			.identity("parameterizedName").label("Parameterized Name").mapsTo(TestParameterFields.PARAMETERIZED_NAME)
			.readOnly().create();
}
