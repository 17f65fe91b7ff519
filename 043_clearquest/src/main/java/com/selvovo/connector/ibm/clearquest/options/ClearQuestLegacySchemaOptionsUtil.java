/*
 * Static helpers that recognise the database field by the identity of the DB field template and
 * read that field's current value from an entity.
 */
package com.selvovo.connector.ibm.clearquest.options;

import static com.google.common.base.Preconditions.checkNotNull;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.clearquest.ClearQuestFieldTemplates;

public final class ClearQuestLegacySchemaOptionsUtil {

	public static boolean isDbField(Field<?> field) {
		return ClearQuestFieldTemplates.DB.getIdentity().equals(field.getIdentity());
	}

	/**
	 * Throws NullPointerException if the entity's schema has no database field. The stored value
	 * is cast to ValueWithLabel.
	 */
	public static ValueWithLabel getDbField(Entity context) {
		return (ValueWithLabel) context.getAttributeChecked(checkNotNull(context.getSchema().getFieldByIdentity(ClearQuestFieldTemplates.DB.getIdentity())));
	}

}
