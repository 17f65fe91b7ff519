package com.selvovo.connector.ibm.rtc.converter;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;

/**
 * Writes a single option value as its id, the form the work item URL's attributeValues take.
 */
class RtcValueWithLabelConverter extends RtcFieldValueConverter<ValueWithLabel> {

	protected RtcValueWithLabelConverter(Field<ValueWithLabel> field) {
		super(field);
	}

	@Override
	public String convertToString(ValueWithLabel value) {
		return value.getId();
	}
}
