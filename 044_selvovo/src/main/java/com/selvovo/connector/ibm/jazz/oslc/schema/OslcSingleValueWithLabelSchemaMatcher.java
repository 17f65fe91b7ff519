package com.selvovo.connector.ibm.jazz.oslc.schema;

import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;

/**
 * Matches single select with value/label attributes to a valueWithLabel field.
 * 
 */
public class OslcSingleValueWithLabelSchemaMatcher extends AbstractValueWithLabelSchemaMatcher<ValueWithLabelFieldBuilder> {

	/**
	 * Matches single select properties only.
	 */
	@Override
	protected boolean matchMultiSelect() {
		// False limits this matcher to single-select properties and leaves multi-select ones to
		// other matchers.
		return false;
	}

	@Override
	protected ValueWithLabelFieldBuilder createValueWithLabelFieldBuilder() {
		return Fields.newValueWithLabelField();
	}
}
