/*
 * Converts between strings from the remote service and ValueWithLabel options, in both directions.
 * Options are obtained through the injected options provider, per entity and field.
 */
package com.selvovo.connector.rally.convert;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptions;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class RallyValueWithLabelConverter implements ToEntityValueConverter<String, ValueWithLabel>,
		ToModelValueConverter<ValueWithLabel, String> {

	@Inject
	private ArtifactOptionsProvider provider;

	@Inject
	private ArtifactRepository repository;

	@Override
	@Nullable
	public ValueWithLabel toEntityValue(Entity entity, Field<ValueWithLabel> field, String fieldValue) {
		// The literal string "None" stands for an empty reference and maps to null.
		if ("None".equals(fieldValue)) {
			return null;
		}

		ArtifactOptions options = provider.getOptions(entity, field);
		// Type values are matched on the stored element-name property, while all other fields are
		// matched by option id.
		if (ArtifactFields.TYPE.equals(field.getFieldTemplate())) {
			return options.getOrCreateByProperty("com.selvovo.connector.rally.elementName", fieldValue);
		} else {
			return options.getOrCreateById(fieldValue);
		}
	}

	@Override
	@Nullable
	public String toModelValue(Entity entity, Field<ValueWithLabel> field, ValueWithLabel fieldValue) {
		// SCM repository values are resolved by label, and the matching option's id is sent.
		if (RallyFieldTemplates.SCM_REPOSITORY.equals(field.getFieldTemplate())) {
			return provider.getOptions(entity, field).getOrCreateByLabel(fieldValue.getLabel()).getId();
		}

		// Other fields are sent as a full reference URI when a converter applies to the field, and
		// as the raw id otherwise.
		RallyUriConverter converter = RallyUriConverter.forValueWithLabelConversion(repository, field);
		if (converter != null) {
			return converter.toUri(fieldValue);
		} else {
			return fieldValue.getId();
		}

	}

}
