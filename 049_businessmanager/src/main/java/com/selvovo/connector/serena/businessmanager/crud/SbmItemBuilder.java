/*
 * Turns the changed fields of an entity delta into a TTItem for writing back. build walks only the
 * delta's changed fields and routes each one by a property flag. Fields with the flag set fixed
 * TTItem properties, and every other field becomes an SbmExtendedField entry. All values are read
 * through one ToModelValueConversion, which the constructor creates from the entity, so the entity
 * passed in must belong to the delta. Subclasses reuse build and can extend the standard-field
 * mapping or post-process the returned item.
 */
package com.selvovo.connector.serena.businessmanager.crud;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.EntityDelta;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.connector.serena.businessmanager.SbmConstants;
import com.selvovo.connector.serena.businessmanager.model.SbmExtendedField;
import com.selvovo.connector.serena.businessmanager.model.SbmFieldValue;
import com.selvovo.connector.serena.businessmanager.model.TTItem;
import com.selvovo.connector.serena.businessmanager.model.UserIdentifier;
import com.selvovo.connector.serena.businessmanager.schema.SbmFieldTemplates;

import java.util.ArrayList;
import java.util.List;

public abstract class SbmItemBuilder<T extends Entity> {

	private final EntityDelta<T> delta;
	private final T entity;
	private final ToModelValueConversion conversion;

	public SbmItemBuilder(EntityDelta<T> delta, T entity, Conversions conversions) {
		this.delta = delta;
		this.entity = entity;
		conversion = conversions.forEntity(entity);
	}

	protected EntityDelta<T> getDelta() {
		return delta;
	}

	protected T getEntity() {
		return entity;
	}

	protected ToModelValueConversion getConversion() {
		return conversion;
	}

	/**
	 * Each call creates a fresh item, and fields that did not change in the delta stay unset on
	 * it.
	 */
	public TTItem build() {
		TTItem item = new TTItem();

		for (Field<?> field : delta.getChangedFields()) {
			if (isStandardField(field)) {
				addStandardField(item, field);
			} else {
				addCustomField(item, field);
			}
		}
		return item;
	}

	private boolean isStandardField(Field<?> field) {
		return field.hasProperty(SbmConstants.PROPERTY_IS_STANDARD_FIELD);
	}

	/**
	 * Values are read from the entity by template, not from the passed field object. A flagged
	 * field whose template matches none of the four branches is dropped without error.
	 */
	protected void addStandardField(TTItem item, Field<?> field) {
		if (ArtifactFields.SUMMARY.equals(field.getFieldTemplate())) {
			item.setTitle(conversion.convertValueOf(ArtifactFields.SUMMARY).to(String.class));
		} else if (ArtifactFields.RICH_TEXT_DESCRIPTION.equals(field.getFieldTemplate())) {
			item.setDescription(conversion.convertValueOf(ArtifactFields.RICH_TEXT_DESCRIPTION).to(String.class));
		} else if (ArtifactFields.ASSIGNEE.equals(field.getFieldTemplate())) {
			item.setOwner(conversion.convertValueOf(ArtifactFields.ASSIGNEE).to(UserIdentifier.class));
		} else if (SbmFieldTemplates.ISSUE_TYPE.equals(field.getFieldTemplate())) {
			item.setItemType(conversion.convertValueOf(SbmFieldTemplates.ISSUE_TYPE).to(String.class));
		}
	}

	private void addCustomField(TTItem item, Field<?> field) {
		List<SbmFieldValue> values;

		if (field.isMultiValue()) {
			values = conversion.convertValueOf(field).toListOf(SbmFieldValue.class);
		} else {
			SbmFieldValue singleValue = conversion.convertValueOf(field).to(SbmFieldValue.class);
			// A single-valued field that converts to null yields an empty value list, so the item
			// still carries that field identity, with no values.
			values = (singleValue == null) ? new ArrayList<SbmFieldValue>() : ImmutableList.of(singleValue);
		}

		item.addField(new SbmExtendedField(field.getIdentity(), values));
	}

}
