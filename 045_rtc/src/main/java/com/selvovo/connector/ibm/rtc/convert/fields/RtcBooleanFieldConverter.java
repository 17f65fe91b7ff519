/*
 * Maps RTC "boolean" properties to boolean fields.
 */
package com.selvovo.connector.ibm.rtc.convert.fields;

import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.ibm.rtc.schema.RtcResourceProperty;

class RtcBooleanFieldConverter extends RtcAttributeToFieldConverter {

	@Override
	protected boolean canConvert(RtcResourceProperty property) {
		return property.getTypeId().equals("boolean");
	}

	@Override
	protected DefaultFieldBuilder<Boolean> createFieldBuilder(RtcResourceProperty property, boolean creationSchema) {
		DefaultFieldBuilder<Boolean> fieldBuilder = Fields.newBooleanField();
		// Only an optional property in a creation schema stays optional, and it is marked volatile
		// when empty. In any other schema every boolean field is required, even if RTC reports it
		// as optional.
		if (creationSchema && !property.isRequired()) {
			fieldBuilder.volatility(Volatility.VOLATILE_WHEN_EMPTY);
		} else {
			fieldBuilder.required();
		}

		return fieldBuilder;
	}

}
