/*
 * Shared static helper that carries the ClearQuest database attribute from an old entity over to
 * its migrated copy. Each migrate operation in this package calls it.
 */
package com.selvovo.connector.ibm.clearquest.migration;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.clearquest.ClearQuestFieldTemplates;

/**
 * Migrates the clearquest database field.
 */
public class ClearQuestDatabaseFieldMigrator {

	/**
	 * Both schemas must define the database field, or Preconditions.checkNotNull throws. The old
	 * field is found by the template's identity and cast, and it is read from the old entity
	 * through that field object.
	 */
	static void migrateDatabaseField(Entity oldEntity, MutableEntity migratedEntity) {
		Preconditions.checkNotNull(migratedEntity.getSchema().getField(ClearQuestFieldTemplates.DB),
				"Migration expects target schema to contain the database field.");

		@SuppressWarnings("unchecked")
		Field<ValueWithLabel> dbField = (Field<ValueWithLabel>) Preconditions.checkNotNull(oldEntity.getSchema()
				.getFieldByIdentity(ClearQuestFieldTemplates.DB.getIdentity()));
		// The value is copied only when the migrated entity has none, so a database value already
		// set on the target is kept.
		if (migratedEntity.isAttributeEmpty(ClearQuestFieldTemplates.DB)) {
			migratedEntity.setAttribute(ClearQuestFieldTemplates.DB,
					oldEntity.getAttributeChecked(dbField));
		}
	}

	/**
	 * Private constructor; the class only holds the static method.
	 */
	private ClearQuestDatabaseFieldMigrator() {
	}
}
