/*
 * Converts single-select list fields by looking up the option whose id matches the server value,
 * and writes back only that option's id.
 */
package com.selvovo.connector.polarion.alm.convert.value;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionCustomFieldValue;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionTrackerObject;

import org.eclipse.jdt.annotation.Nullable;

public class PolarionValueWithLabelConverter extends PolarionFieldValueConverter<ValueWithLabel> {

	protected PolarionValueWithLabelConverter(Field<ValueWithLabel> field) {
		super(field);

	}

	@Override
	@Nullable
	protected ValueWithLabel convertToTypedValue(@Nullable Object value, ArtifactService service, Entity entity) {
		if (value == null) {
			return null;
		}
		// A tracker object supplies its id; any other value, such as a plain id string, is matched
		// by its text.
		if (value instanceof PolarionTrackerObject) {
			return service.listOptions(entity, field).getValueById(((PolarionTrackerObject) value).getId());
		}
		// The field's options are fetched on every call.
		return service.listOptions(entity, field).getValueById(value.toString());
	}

	@Override
	@Nullable
	public PolarionCustomFieldValue convertToServerValue(@Nullable ValueWithLabel value) {
		// A null value writes an empty custom field value rather than null, unlike the multi-value
		// converter.
		return value == null ? new PolarionCustomFieldValue() : new PolarionCustomFieldValue(value.getId());
	}
}
