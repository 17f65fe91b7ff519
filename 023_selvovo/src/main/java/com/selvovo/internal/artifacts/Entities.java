/*
 * Static helper that adds each field of an entity's schema, with its value, to a ToStringHelper.
 */
package com.selvovo.internal.artifacts;

import com.google.common.base.MoreObjects;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;

public class Entities {

	/**
	 * Adds fields and values to a <code>ToStringHelper</code> object for the given <code>Entity</code>.
	 */
	public static void addFieldsAndValues(MoreObjects.ToStringHelper helper, Entity entity) {
		for (Field<?> field : entity.getSchema().getFields()) {
			Object value = entity.getAttribute(field);
			// Secret fields that hold a value show as "********". Null values pass through as
			// null.
			if (field.isSecret() && value != null) {
				value = "********";
			}
			// Each key reads identity/label, so a field with identity "id" and label "ID" gives
			// "id/ID".
			helper.add(String.format("%s/%s", field.getIdentity(), field.getLabel()), value);
		}
	}

	private Entities() {
	}
}
