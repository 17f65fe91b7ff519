/*
 * Accepts properties of data type "user", ignoring case, and builds person-handle fields.
 */
package com.selvovo.connector.thoughtworks.mingle.convert.fields;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.thoughtworks.mingle.model.MingleProperty;

class MinglePersonFieldConverter extends MinglePropertyToFieldConverter {

	@Override
	protected boolean canConvert(MingleProperty property) {
		return "user".equalsIgnoreCase(property.getDataType());
	}

	@SuppressWarnings("null")
	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(MingleProperty property) {
		DefaultFieldBuilder<PersonHandle> builder = Fields.newPersonHandleField();
		// Only a property named exactly "Owner" is mapped to the standard assignee field; this
		// check is case-sensitive, unlike the type check. Other user properties stay plain person
		// fields.
		if ("Owner".equals(property.getName())) {
			builder.mapsTo(ArtifactFields.ASSIGNEE);
		}
		return builder;
	}

}
