/*
 * Guava predicate that accepts a MingleProperty only if one of its card types has the same name,
 * ignoring case, as the type label of the given entity. The label is read once, at construction.
 * Null properties and properties whose card types are null are rejected.
 */
package com.selvovo.connector.thoughtworks.mingle.schema;

import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.thoughtworks.mingle.model.MingleCardTypes;
import com.selvovo.connector.thoughtworks.mingle.model.MingleProperty;

import org.eclipse.jdt.annotation.Nullable;

public class IsPropertyOfCardType implements Predicate<MingleProperty> {

	private final ValueWithLabel cardType;

	public IsPropertyOfCardType(Entity entity) {
		// MingleArtifactSchemaRetriever passes its schema scope here, and the scope's CARD_TYPE
		// field maps to TYPE.
		this.cardType = entity.getAttributeChecked(ArtifactFields.TYPE);
	}

	@Override
	public boolean apply(@Nullable MingleProperty property) {
		if( property == null ){
			return false;
		}
		MingleCardTypes cardTypes = property.getCardTypes();
		if (cardTypes == null) {
			return false;
		}
		return FluentIterable.from(cardTypes.getCardTypes()).anyMatch(new IsNamed(cardType.getLabel()));
	}
}
