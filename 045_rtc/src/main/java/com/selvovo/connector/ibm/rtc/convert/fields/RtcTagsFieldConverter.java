/*
 * Turns RTC tag attributes into multi-value labelled fields that accept new values, forbid the
 * characters of ", " and are marked with IS_TAG so the marshaller and unmarshaller bind a tags
 * converter to them. Each field depends on the project in a create form and on the item ID
 * otherwise.
 */
package com.selvovo.connector.ibm.rtc.convert.fields;

import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.ValueWithLabelCollectionFieldBuilder;
import com.selvovo.connector.ibm.rtc.schema.RtcFieldProperties;
import com.selvovo.connector.ibm.rtc.schema.RtcFieldTemplates;
import com.selvovo.connector.ibm.rtc.schema.RtcFields;
import com.selvovo.connector.ibm.rtc.schema.RtcResourceProperty;

class RtcTagsFieldConverter extends RtcAttributeToFieldConverter {

	@Override
	protected boolean canConvert(RtcResourceProperty attributeProperty) {
		// The attribute matches either by its ID "internalTags" or by type id "tags", so a custom
		// tags attribute is also handled.
		return "internalTags".equals(attributeProperty.getId()) || "tags".equals(attributeProperty.getTypeId());
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(RtcResourceProperty attributeProperty,
			boolean forCreateForm) {
		ValueWithLabelCollectionFieldBuilder fieldBuilder = Fields.newMultiValueWithLabelField()
				.acceptsNewValues()
				.illegalCharacters(", ")
				.property(RtcFieldProperties.IS_TAG, Boolean.TRUE);

		// Only the built-in internalTags attribute is mapped to the standard tags template; other
		// tag attributes stay unmapped.
		if ("internalTags".equals(attributeProperty.getId())) {
			fieldBuilder.mapsTo(RtcFieldTemplates.TAGS);
		}
		// In a create form there is no item ID yet, so the field's options are tied to the project
		// instead.
		if (forCreateForm) {
			fieldBuilder.dependsOn(RtcFields.PROJECT);
		} else {
			fieldBuilder.dependsOn(RtcFields.ITEM_ID);
		}

		return fieldBuilder;
	}
}
