/*
 * Migrates a saved search definition by carrying its sub-type choice into the new schema. migrate
 * first demands the sub-type field in the target schema. Only when the old definition's schema
 * also had that field does it read the old value and store the matching option from the injected
 * options provider, skipping null and the none sub-type.
 */
package com.selvovo.connector.hp.alm.search.migration;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.migration.MigrateEntityOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmConstants;
import com.selvovo.connector.hp.alm.HpAlmFieldTemplates;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class HpAlmMigrateSearchDefinitionOperation extends MigrateEntityOperation<SearchDefinition> {
	@Inject
	private ArtifactOptionsProvider options;

	@Override
	protected void migrate(SearchDefinition oldSearchDefinition, MutableEntity migratedEntity) {
		// Fails with a NullPointerException carrying this message when the target schema lacks the
		// field, before any attribute is touched.
		Field<ValueWithLabel> subTypeField = Preconditions.checkNotNull(migratedEntity.getSchema().getField(
				HpAlmFieldTemplates.SUB_TYPE), "Migration expects target schema to contain the sub-type field.");

		if (oldSearchDefinition.getSchema().hasField(HpAlmFieldTemplates.SUB_TYPE)) {
			setNewSubtypeOptionAsFolderOptionIsNowTagged(oldSearchDefinition, migratedEntity, subTypeField);
		}
	}

	private void setNewSubtypeOptionAsFolderOptionIsNowTagged(SearchDefinition oldSearchDefinition,
			MutableEntity migratedEntity, Field<ValueWithLabel> subTypeField) {
		ValueWithLabel oldSubType = oldSearchDefinition.getAttributeChecked(subTypeField);
		if (isValidOption(oldSubType)) {
			// The option is looked up by id in the migrated entity's own option list, so the
			// stored value belongs to the new schema.
			migratedEntity.setAttribute(subTypeField,
					options.getOptions(migratedEntity, subTypeField).getOrCreateById(oldSubType.getId()));
		}
	}

	private boolean isValidOption(@Nullable ValueWithLabel option) {
		return option != null && !HpAlmConstants.SUBTYPE_NONE.getId().equals(option.getId());
	}

}
