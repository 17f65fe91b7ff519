/*
 * Maps RTC "decimal" properties to double fields with digit limits and a symmetric value range.
 */
package com.selvovo.connector.ibm.rtc.convert.fields;

import com.selvovo.artifacts.spi.schema.DoubleFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.ibm.rtc.schema.RtcResourceProperty;

class RtcDoubleFieldConverter extends RtcAttributeToFieldConverter {

	@Override
	protected boolean canConvert(RtcResourceProperty property) {
		return "decimal".equals(property.getTypeId());
	}

	@Override
	protected DoubleFieldBuilder createFieldBuilder(RtcResourceProperty property, boolean creationSchema) {
		// Allows up to 24 digits before the point and 4 after it; the maximum and minimum are the
		// same magnitude with opposite signs.
		return Fields.newDoubleField().maxFractionalDigits(4).maxIntegralDigits(24)
				.maxValue(9.999999999999998E23).minValue(-9.999999999999998E23);
	}

}
