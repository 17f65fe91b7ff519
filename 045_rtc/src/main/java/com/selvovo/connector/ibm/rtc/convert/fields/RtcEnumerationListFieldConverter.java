/*
 * Maps multi-valued enumeration and area-list properties to multi value-with-label fields that
 * depend on the project. Each field is tagged either as a custom area list or with the id of its
 * enumeration.
 */
package com.selvovo.connector.ibm.rtc.convert.fields;

import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.ValueWithLabelCollectionFieldBuilder;
import com.selvovo.connector.ibm.jazz.oslc.OslcConstants;
import com.selvovo.connector.ibm.rtc.schema.RtcFieldProperties;
import com.selvovo.connector.ibm.rtc.schema.RtcFieldTypeIds;
import com.selvovo.connector.ibm.rtc.schema.RtcFields;
import com.selvovo.connector.ibm.rtc.schema.RtcResourceProperty;

public class RtcEnumerationListFieldConverter extends RtcAttributeToFieldConverter {

	@Override
	protected boolean canConvert(RtcResourceProperty field) {
		final String typeId = field.getTypeId();
		// Enumeration lists are recognised by the "enumerationList$" prefix in the type id;
		// whether a type id is an area list type is decided by RtcFieldTypeIds.
		return typeId.startsWith("enumerationList$") || RtcFieldTypeIds.isAreaListFieldType(typeId);
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(RtcResourceProperty field, boolean creationSchema) {
		final String typeId = field.getTypeId();
		ValueWithLabelCollectionFieldBuilder builder = Fields.newMultiValueWithLabelField().dependsOn(RtcFields.PROJECT)
				.property(OslcConstants.PROPERTY_KEY_IS_RDF_RESOURCE, true);

		if (RtcFieldTypeIds.isAreaListFieldType(typeId)) {
			builder.property(RtcFieldProperties.IS_CUSTOM, true);
		} else {
			builder.property(RtcFieldProperties.ENUMERATION_LIST, getEnumerationIdFromType(typeId));
		}

		return builder;

	}

	private static String getEnumerationIdFromType(String typeId) {
		// Splits on the literal dollar sign (escaped, since split takes a regex) and keeps the
		// second part. enumerationList$severity gives severity, and with more dollar-separated
		// parts only the first one after the prefix is kept, e.g. enumerationList$a$b gives a.
		return typeId.split("\\$")[1];
	}

}
