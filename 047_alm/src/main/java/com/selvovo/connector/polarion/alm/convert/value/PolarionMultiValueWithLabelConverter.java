/*
 * Converts multi-select list fields. Reads map each server item's id to the matching option from
 * the field's option list, and writes keep only each value's id. Reads need the service and entity
 * to fetch the current options; writes need neither.
 */
package com.selvovo.connector.polarion.alm.convert.value;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionCustomFieldValue;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionTrackerObject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Converts a list of PolarionTrackerObject to a list of ValueWithLabel.
 */
public class PolarionMultiValueWithLabelConverter extends PolarionFieldValueConverter<List<ValueWithLabel>> {

	public PolarionMultiValueWithLabelConverter(Field<List<ValueWithLabel>> field) {
		super(field);
	}

	@Override
	@Nullable
	protected List<ValueWithLabel> convertToTypedValue(@Nullable Object value, ArtifactService service, Entity entity) {
		if (value == null) {
			return null;
		}
		// Options are fetched once per call, not once per item.
		final Options options = service.listOptions(entity, field);
		final List<PolarionTrackerObject> values = (List<PolarionTrackerObject>) value;
		final List<ValueWithLabel> result = new ArrayList<>();
		for (PolarionTrackerObject aValue : values) {
			// The result holds whatever getValueById returns for each id, in input order and with
			// duplicates kept.
			result.add(options.getValueById(aValue.getId()));
		}
		return result;
	}

	@Override
	@Nullable
	public PolarionCustomFieldValue convertToServerValue(@Nullable List<ValueWithLabel> value) {
		if (value == null) {
			return null;
		}
		final List<PolarionTrackerObject> ids = new ArrayList<PolarionTrackerObject>();
		for (ValueWithLabel aValue : value) {
			// Labels are dropped and only ids go to the server; an empty list is sent as a value
			// wrapping an empty list.
			ids.add(new PolarionTrackerObject(aValue.getId()));
		}
		return new PolarionCustomFieldValue(ids);
	}
}
