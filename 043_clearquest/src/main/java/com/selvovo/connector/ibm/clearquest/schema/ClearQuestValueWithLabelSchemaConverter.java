/*
 * Converts elements into value-with-label fields that depend on the type field. It accepts string
 * elements that have a string-restricted simple type and a union. It also accepts reference
 * elements that are not system-owned, not persons, and point to a type absent from the type
 * options. Elements with a complex subtype are rejected either way. The builder then gets its
 * accept-new-values, system-owned, reference-URI and should-list-options settings from the
 * element, and an element named State is bound to the status template.
 */
package com.selvovo.connector.ibm.clearquest.schema;

import com.google.common.base.Strings;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.connector.ibm.clearquest.ClearQuestUtil;
import com.selvovo.connector.ibm.clearquest.model.schema.Element;
import com.selvovo.connector.ibm.clearquest.model.schema.RestrictionSubElement;
import com.selvovo.connector.ibm.clearquest.model.schema.SimpleType;

public class ClearQuestValueWithLabelSchemaConverter extends ClearQuestSchemaConverter<ValueWithLabelFieldBuilder> {

	private static final String REFERENCE = "cqf:reference";
	private static final String STATE_SCHEMA_NAME = "State";

	@Override
	protected boolean canConvert(Element schemaElement, ClearQuestSchemaParameters schemaParameters) {
		// Example: a cqf:reference element pointing to a type listed in the type options fails
		// isStateless, so this converter does not accept it.
		return (isStringBased(schemaElement) || isReferenceBased(schemaElement, schemaParameters.getPersonTypeId(),
				schemaParameters)) && !isComplexReference(schemaElement);
	}

	private boolean isComplexReference(Element schemaElement) {
		return schemaElement.getSubComplexType() != null;
	}

	@Override
	protected ValueWithLabelFieldBuilder createFieldBuilder(Element schemaElement,
			ClearQuestSchemaParameters schemaParameters) {
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField().dependsOn(ClearQuestFields.TYPE);
		addAcceptsNewValue(schemaElement, builder);
		addSystemOwned(schemaElement, builder);
		addReferenceUri(schemaElement, builder);
		addShouldListOptionsProperty(schemaElement, builder);
		return builder;
	}

	@Override
	protected boolean bindFieldTemplate(ValueWithLabelFieldBuilder builder, Element schemaElement) {
		if (STATE_SCHEMA_NAME.equals(schemaElement.getName())) {
			// Identity and label are set here because returning true makes createField skip its
			// own label step.
			builder.mapsTo(ArtifactFields.STATUS).identity(STATE_SCHEMA_NAME).label(STATE_SCHEMA_NAME);
			return true;
		}
		return false;
	}

	static boolean isReferenceType(Element schemaElement) {
		return REFERENCE.equals(schemaElement.getType());
	}

	private boolean isReferenceBased(Element schemaElement, String personTypeId,
			ClearQuestSchemaParameters schemaParameters) {
		// System-owned references are excluded here, though system-owned string-based elements can
		// still match.
		return isReferenceType(schemaElement) &&
				!schemaElement.isSystemOwned() &&
				!ClearQuestPersonSchemaConverter.isPerson(schemaElement, personTypeId) &&
				isStateless(schemaElement, schemaParameters);
	}

	public static boolean isStateless(Element schemaElement, ClearQuestSchemaParameters schemaParameters) {
		// A null reference URI is turned into an empty string before the id is extracted; the
		// element counts as stateless when that id is not among the type options.
		String typeId = ClearQuestUtil.getIdFromUri(Strings.nullToEmpty(schemaElement.getRefUri()));
		return !schemaParameters.getTypeOptions().hasById(typeId);
	}

	private boolean isStringBased(Element schemaElement) {
		for (SimpleType simpleType : schemaElement.getSubSimpleTypes()) {
			if (ClearQuestStringSchemaConverter.ATTRIBUTE_TYPE_STRING.equals(simpleType.getRestrictionType())) {
				// The result is decided at the first string-restricted simple type, and an element
				// with no such simple type is not string-based.
				return schemaElement.hasUnion();
			}
		}
		return false;
	}

	private void addAcceptsNewValue(Element schemaElement, ValueWithLabelFieldBuilder builder) {
		for (SimpleType simpleType : schemaElement.getSubSimpleTypes()) {
			for (RestrictionSubElement restriction : simpleType.getRestrictions()) {
				if (hasMaxLengthRestriction(restriction)) {
					// Any non-empty maxLength restriction on any simple type enables new values,
					// and the return stops the scan at the first one.
					builder.acceptsNewValues();
					return;
				}
			}
		}
	}

	private void addSystemOwned(Element schemaElement, ValueWithLabelFieldBuilder builder) {
		if (schemaElement.isSystemOwned()) {
			ClearQuestFields.setSystemOwned((FieldBuilder<?, ?>) builder);
		}
	}

	private void addReferenceUri(Element schemaElement, ValueWithLabelFieldBuilder builder) {
		if (hasReferenceUri(schemaElement)) {
			ClearQuestFields.setReferenceUri((FieldBuilder<?, ?>) builder, schemaElement.getRefUriChecked());
			// A referenced element also accepts new values, whether or not a maxLength restriction
			// was found.
			builder.acceptsNewValues();
		}
	}

	private static boolean hasReferenceUri(Element schemaElement) {
		return !Strings.isNullOrEmpty(schemaElement.getRefUri());
	}

	private boolean hasMaxLengthRestriction(RestrictionSubElement restriction) {
		return ClearQuestStringSchemaConverter.RESTRICTION_MAX_LENGTH_NAME.equals(restriction.getName())
				&& !Strings.isNullOrEmpty(restriction.getValue());
	}

	private static void addShouldListOptionsProperty(Element schemaElement, ValueWithLabelFieldBuilder builder) {
		// Listing options is turned off only for a read-only or system-owned element that also has
		// a reference URI; for example, a read-only element without a URI still lists options.
		builder.property(ClearQuestFields.SHOULD_LIST_OPTIONS,
				!isReadOnlyReferenceField(schemaElement) || !hasReferenceUri(schemaElement));
	}

	private static boolean isReadOnlyReferenceField(Element schemaElement) {
		return schemaElement.isReadOnly() || schemaElement.isSystemOwned();
	}
}
