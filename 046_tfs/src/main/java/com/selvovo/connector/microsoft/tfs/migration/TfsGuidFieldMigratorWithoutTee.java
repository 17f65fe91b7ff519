/*
 * Copies one option-valued field from an old entity to its migrated entity and replaces the
 * option's id with the form TfsGuidSanitizer produces. If the old entity lacks the field or leaves
 * it empty, the migrated field is set to NOT_APPLICABLE instead.
 */
package com.selvovo.connector.microsoft.tfs.migration;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsConstants;
import com.selvovo.connector.microsoft.tfs.options.TfsGuidSanitizer;

public class TfsGuidFieldMigratorWithoutTee {
	private final FieldTemplate<ValueWithLabel> fieldTemplate;

	public TfsGuidFieldMigratorWithoutTee(FieldTemplate<ValueWithLabel> fieldTemplate) {
		this.fieldTemplate = fieldTemplate;
	}

	public void migrate(Entity oldEntity, MutableEntity migratedEntity) {
		ValueWithLabel oldOption = getOldOption(oldEntity);
		migratedEntity.setAttribute(fieldTemplate, sanitizeGuid(oldOption));
	}

	private ValueWithLabel getOldOption(Entity oldEntity) {
		// Both checks are needed because the old schema may not define the field at all, and
		// reading it checked would then fail.
		if (oldEntity.getSchema().hasField(fieldTemplate) && !oldEntity.isAttributeEmpty(fieldTemplate)) {
			return oldEntity.getAttributeChecked(fieldTemplate);
		}

		return TfsConstants.NOT_APPLICABLE;
	}

	private ValueWithLabel sanitizeGuid(ValueWithLabel option) {
		// NOT_APPLICABLE is written as is, so its id is never run through the sanitizer.
		if (TfsConstants.NOT_APPLICABLE.equals(option)) {
			return option;
		}

		// Copying the option keeps its label, and only the id is replaced.
		return option.copy().id(TfsGuidSanitizer.sanitize(option.getId())).create();
	}
}
