/*
 * Maps option values between the connector's raw field value and a labelled option. Outbound, only
 * the option id is kept. Inbound, an empty or unset id becomes null; otherwise the label is looked
 * up through the injected options provider, falling back to the display value and then to the id
 * itself.
 */
package com.selvovo.connector.serena.businessmanager.convert.value;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.SbmConstants;
import com.selvovo.connector.serena.businessmanager.model.SbmFieldValue;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * @componentType ToEntityValueConverter, ToModelValueConverter
 * @goal Converts between {@link SbmFieldValue} and {@link ValueWithLabel}
 */
public class SbmValueWithLabelConverter implements ToEntityValueConverter<SbmFieldValue, ValueWithLabel>,
		ToModelValueConverter<ValueWithLabel, SbmFieldValue> {

	/**
	 * Supplies the option lists used to turn an id into its label.
	 */
	@Inject
	private ArtifactOptionsProvider provider;

	@Override
	public SbmFieldValue toModelValue(Entity entity, Field<ValueWithLabel> field, ValueWithLabel value) {
		// Option fields are identified by id, exclusively.
		return new SbmFieldValue(value.getId());
	}

	@Override
	public @Nullable ValueWithLabel toEntityValue(Entity entity, Field<ValueWithLabel> field, SbmFieldValue value) {
		String id = value.getInternalValue();
		// For example, id "0" on a non-binary field or "7:0" on a relational field returns null,
		// while "0" on a binary field goes on to label resolution.
		if (id == null || id.isEmpty() || isZeroValue(id, field) || isEmptyRelational(id, field)) {
			// "0" or "x:0" mark unset optioned fields
			return null;
		}
		String label = resolveLabel(entity, field, id, value.getDisplayValue());
		return ValueWithLabel.create(id, Preconditions.checkNotNull(label));
	}

	private boolean isZeroValue(String id, Field<?> field) {
		// a checkbox is special in that a value of 0 means false, not that the field has no value
		return "0".equals(id)
				&& !"FLDTYPE-BINARY".equals(field.getProperty(SbmConstants.PROPERTY_SELECTION_TYPE));
	}

	private boolean isEmptyRelational(String id, Field<?> field) {
		if ("FLDTYPE-RELATIONAL".equals(field.getProperty(SbmConstants.PROPERTY_SELECTION_TYPE))) {
			// Only relational fields treat a trailing ":0" as empty; other selection types never
			// do.
			return id.endsWith(":0");
		}
		return false;
	}

	private String resolveLabel(Entity entity, Field<ValueWithLabel> field, String id, @Nullable String displayValue) {
		// The option's label comes first, then the display value, then the raw id; the last two
		// are non-null, so checkNotNull in the caller fails only if an option's own label is null.
		if (provider.getOptions(entity, field).hasById(id)) {
			return provider.getOptions(entity, field).getOrCreateById(id).getLabel();
		}
		if (displayValue != null) {
			return displayValue;
		}
		return id;
	}

}
