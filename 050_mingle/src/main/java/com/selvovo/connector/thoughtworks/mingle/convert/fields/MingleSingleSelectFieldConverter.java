/*
 * Accepts any managed property, whatever its data type, and builds value-with-label fields. Being
 * second in the converter list, it takes managed properties before the person, number and date
 * converters see them.
 */
package com.selvovo.connector.thoughtworks.mingle.convert.fields;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.connector.thoughtworks.mingle.model.MingleProperty;
import com.selvovo.connector.thoughtworks.mingle.schema.MingleFieldBuilders;

import org.eclipse.jdt.annotation.NonNull;

class MingleSingleSelectFieldConverter extends MinglePropertyToFieldConverter {

	@Override
	protected boolean canConvert(MingleProperty property) {
		return property.isManaged();
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(MingleProperty property) {
		@SuppressWarnings("null")
		@NonNull
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField() //
				.dependsOn(MingleFieldBuilders.readOnlyProject().create());
		// Only the exact, case-sensitive name "Status" maps the field to the standard status
		// field.
		if ("Status".equals(property.getName())) {
			builder.mapsTo(ArtifactFields.STATUS);
		}
		return (FieldBuilder) builder;
	}

}
