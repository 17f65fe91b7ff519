/*
 * Base for converters that write values into a mutable entity: subclasses hold the target entity
 * and call applyConversion per field, which turns a raw value into an entity value through the
 * supplied conversion and applies it to the field.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValue;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

public abstract class TfsAbstractTestItemToEntityConverter<T extends MutableEntity> {

	private final ToEntityValueConversion conversion;
	protected final T mutableEntity;

	public TfsAbstractTestItemToEntityConverter(ToEntityValueConversion conversion, T mutableEntity) {
		this.conversion = conversion;
		this.mutableEntity = mutableEntity;
	}

	/**
	 * True for both the TFS id template and the generic formatted-id template, so subclasses can
	 * treat either identifier the same way.
	 */
	protected boolean isIdField(Field<?> field) {
		return TfsFieldTemplates.ID.equals(field.getFieldTemplate())
				|| ArtifactFields.FORMATTED_ID.equals(field.getFieldTemplate());
	}

	protected void applyConversion(Field<?> field, @Nullable Object value) {
		// Null values are skipped, so the field keeps its current value rather than being cleared.
		if (value == null) {
			return;
		}
		ToEntityValue toEntityValue = conversion.convert(value);
		// Map values need explicit element types: multi-value fields get String-to-Object maps,
		// and single-value fields get String-to-String maps.
		if (value instanceof Map) {
			if (field.isMultiValue()) {
				toEntityValue = toEntityValue.asMapOf(String.class, Object.class);
			} else {
				toEntityValue = toEntityValue.asMapOf(String.class, String.class);
			}
		}
		toEntityValue.applyTo(field);
	}
}
