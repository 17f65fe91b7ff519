/*
 * Maps RTC "long" and "integer" properties to long fields, holding integer fields to the narrower
 * range.
 */
package com.selvovo.connector.ibm.rtc.convert.fields;

import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.connector.ibm.rtc.schema.RtcResourceProperty;

class RtcLongFieldConverter extends RtcAttributeToFieldConverter {

	@Override
	protected boolean canConvert(RtcResourceProperty property) {
		return isLong(property) || isInteger(property);
	}

	@Override
	protected LongFieldBuilder createFieldBuilder(RtcResourceProperty property, boolean creationSchema) {
		LongFieldBuilder fieldBuilder = Fields.newLongField();

		// Every optional property is volatile when empty, whether or not the schema is for
		// creation, unlike the boolean converter. Required ones get no volatility here and are
		// flagged required later by createField unless they are read-only.
		if (!property.isRequired()) {
			fieldBuilder.volatility(Volatility.VOLATILE_WHEN_EMPTY);
		}
		if (isInteger(property)) {
			// integer fields are constrained to the 32-bit signed range
			fieldBuilder.maxValue(2147483647L);
			fieldBuilder.minValue(-2147483648L);
		}
		return fieldBuilder;
	}

	private boolean isLong(RtcResourceProperty property) {
		return property.getTypeId().equals("long");
	}

	private boolean isInteger(RtcResourceProperty property) {
		return property.getTypeId().equals("integer");
	}

}
