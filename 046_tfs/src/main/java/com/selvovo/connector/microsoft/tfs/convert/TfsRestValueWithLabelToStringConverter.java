/*
 * Converts a single option value to and from the plain string in a REST payload, choosing between
 * the option's id and its label. Status, outcome and reason always travel as ids. Other fields
 * travel as labels on test management items and as ids on all other items.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.ArtifactOptions;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsTestItemType;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class TfsRestValueWithLabelToStringConverter implements ToModelValueConverter<ValueWithLabel, String>,
		ToEntityValueConverter<String, ValueWithLabel> {

	/**
	 * Fields in this list are matched by id in both directions, regardless of the entity's type.
	 */
	private static final List<FieldTemplate<?>> FIELDS_EXPECTING_ID = Arrays.asList(ArtifactFields.STATUS,
			TfsFieldTemplates.OUTCOME, TfsFieldTemplates.REASON);

	@Inject
	private ArtifactOptionsProvider optionsProvider;

	@Override
	@Nullable
	public String toModelValue(Entity entity, Field<ValueWithLabel> field, ValueWithLabel value) {
		// A label is written only when the field is not an id field and the entity is a test item
		// type. For example, a priority on a test item gives its label, a priority on an ordinary
		// work item gives its id, and a status gives its id on either.
		if (!shouldGetOptionById(field) && isTestManagementType(entity)) {
			return value.getLabel();
		}
		return value.getId();
	}

	@Override
	@Nullable
	public ValueWithLabel toEntityValue(Entity entity, Field<ValueWithLabel> field, String value) {
		ArtifactOptions options = optionsProvider.getOptions(entity, field);
		// Both lookups create the option if it is missing, so an unknown string never produces
		// null here.
		return shouldGetOptionById(field) ? options.getOrCreateById(value) : options.getOrCreateByLabel(value);
	}

	private static boolean shouldGetOptionById(Field<ValueWithLabel> field) {
		return FIELDS_EXPECTING_ID.contains(field.getFieldTemplate());
	}

	private boolean isTestManagementType(Entity entity) {
		// The entity counts as test management when its type value maps to a test item type; an
		// empty Optional means any other work item type.
		Optional<TfsTestItemType> testItem = TfsTestItemType
				.fromValueWithLabel(entity.getAttributeChecked(ArtifactFields.TYPE));
		return testItem.isPresent();
	}
}
