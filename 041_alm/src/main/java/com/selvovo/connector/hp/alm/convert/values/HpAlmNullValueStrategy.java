package com.selvovo.connector.hp.alm.convert.values;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.NullValueStrategy;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmEntityType;

import java.lang.reflect.Type;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Null conversion strategy for the ALM system. We return null for null on conversion to entity. On conversion to model,
 * container link fields get the id of the hierarchy root folder for the entity's type; other fields get null.
 * 
 */
public class HpAlmNullValueStrategy implements NullValueStrategy {

	@Override
	@Nullable
	public Object toEntityNullValue(Entity entity, Field<?> field) {
		return null;
	}

	// Return a useful hierarchy root item.
	@Override
	@Nullable
	public Object toModelNullValue(Entity entity, Field<?> field, Type javaType) {
		// Only container link fields get a non-null value: the root folder id of the entity's own
		// type, as a decimal string. All other fields get null.
		return field.getType().equals(ContainerLink.class) ? createHierarchyRootValue(entity) : null;
	}

	private static String createHierarchyRootValue(Entity entity) {
		// The lookup uses the id of the entity's TYPE attribute.
		return Long.toString(HpAlmEntityType.getRootFolderIdForType(getType(entity).getId()));
	}

	private static ValueWithLabel getType(Entity entity) {
		return entity.getAttributeChecked(ArtifactFields.TYPE);
	}
}
