/*
 * Turns an RTC attribute whose type id is "stringList" into a multi-value field of labelled values
 * that also accepts values not already offered.
 */
package com.selvovo.connector.ibm.rtc.convert.fields;

import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.ibm.rtc.schema.RtcResourceProperty;

class RtcStringListFieldConverter extends RtcAttributeToFieldConverter {

	@Override
	protected boolean canConvert(RtcResourceProperty attributeProperty) {
		return "stringList".equals(attributeProperty.getTypeId());
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(RtcResourceProperty attributeProperty,
			boolean forCreateForm) {
		// The forCreateForm flag is ignored, so create and edit forms get the same field.
		return Fields.newMultiValueWithLabelField().acceptsNewValues();
	}
}
