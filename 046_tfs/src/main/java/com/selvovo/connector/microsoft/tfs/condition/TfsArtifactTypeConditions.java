package com.selvovo.connector.microsoft.tfs.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsTestItemType;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.Optional;

/**
 * Static type checks shared by the TFS operation conditions. The private constructor keeps it from
 * being instantiated.
 */
public class TfsArtifactTypeConditions {
	/**
	 * Check if the entity is of the given type
	 */
	static boolean isType(Entity entity, String typeId) {
		// Compares by id only. A null typeId gives false rather than an exception.
		return getType(entity).getId().equals(typeId);
	}

	/**
	 * Retrieve the ValueWithLabel representing the entity type.
	 */
	public static ValueWithLabel getType(Entity entity) {
		// Uses the standard type field when the schema has one. Otherwise it falls back to the TFS
		// artifact handle type field.
		return entity.getSchema().hasField(ArtifactFields.TYPE) ? entity.getAttributeChecked(ArtifactFields.TYPE)
				: entity.getAttributeChecked(TfsFieldTemplates.ARTIFACT_HANDLE_TYPE);
	}

	/**
	 * Determine if the entity type is a test item type that is not a work item type.
	 */
	public static boolean isPureTestItem(Entity entity) {
		Optional<TfsTestItemType> type = TfsTestItemType.fromValueWithLabel(getType(entity));
		// An unrecognised type is not a pure test item, and neither is a test item type that is
		// also a work item type.
		return type.isPresent() && !type.get().isWorkItemType();
	}

	/**
	 * Determine if a work item can/should be created for the specific entity.
	 */
	public static boolean isWorkItemCreateable(Entity entity) {
		Optional<TfsTestItemType> type = TfsTestItemType.from(entity);
		// Any entity whose type is not a test item type counts as createable.
		return type.isEmpty() || type.get().isWorkItemCreateable();
	}

	/**
	 * Determine if this ValueWithLabel represents a test plan
	 */
	public static boolean isTestPlanType(ValueWithLabel type) {
		// Matches the "typeCategoryName" property, not the type id. A missing property yields
		// false.
		return type.hasProperty("typeCategoryName")
				&& TfsTestItemType.TEST_PLAN.getId().equals(type.getProperty("typeCategoryName"));
	}

	/**
	 * Determine if this ValueWithLabel represents a test suite
	 */
	public static boolean isTestSuiteType(ValueWithLabel type) {
		return type.hasProperty("typeCategoryName")
				&& TfsTestItemType.TEST_SUITE.getId().equals(type.getProperty("typeCategoryName"));
	}

	private TfsArtifactTypeConditions() {
	}
}
