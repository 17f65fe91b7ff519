/*
 * Turns a ClearQuest schema element into a framework field through a concrete converter subclass.
 * Each subclass decides with canConvert whether it handles an element and supplies a typed
 * builder, and it may bind the field to a standard template. createField then applies the shared
 * label, read-only and required rules. The static lists hold one instance of each converter, and
 * callers scan them in order and use the first match.
 */
package com.selvovo.connector.ibm.clearquest.schema;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.connector.ibm.clearquest.model.schema.Element;

import java.text.MessageFormat;
import java.util.List;

public abstract class ClearQuestSchemaConverter<T extends FieldBuilder<?, ?>> {

	/**
	 * Converters whose fields exist only on update; the predicate drops their elements from
	 * creation schemas. This list is declared before SUPPORTED_TYPES because static fields
	 * initialize in textual order and this list is copied into it.
	 */
	static final List<ClearQuestSchemaConverter<?>> UPDATE_ONLY_TYPES = ImmutableList
			.<ClearQuestSchemaConverter<?>> of(new ClearQuestAttachmentCollectionSchemaConverter());
	static final List<ClearQuestSchemaConverter<?>> SUPPORTED_TYPES = new ImmutableList.Builder<ClearQuestSchemaConverter<?>>()
			.add(new ClearQuestStringSchemaConverter())
			.add(new ClearQuestLongSchemaConverter())
			.add(new ClearQuestDateTimeSchemaConverter())
			.add(new ClearQuestValueWithLabelSchemaConverter())
			.add(new ClearQuestPersonSchemaConverter())
			.add(new ClearQuestArtifactLinkSchemaConverter())
			.add(new ClearQuestMultiValueWithLabelSchemaConverter())
			.add(new ClearQuestArtifactLinkCollectionSchemaConverter())
			.add(new ClearQuestMultiPersonSchemaConverter())
			.addAll(UPDATE_ONLY_TYPES)
			.build();

	protected abstract boolean canConvert(Element schemaElement, ClearQuestSchemaParameters schemaParameters);

	protected abstract T createFieldBuilder(Element schemaElement, ClearQuestSchemaParameters schemaParameters);

	protected boolean bindFieldTemplate(T fieldBuilder, Element schemaElement) {
		return false;
	}

	public static boolean isConvertible(Element schemaElement, ClearQuestSchemaParameters schemaParameters) {
		for (ClearQuestSchemaConverter<?> converter : SUPPORTED_TYPES) {
			if (converter.canConvert(schemaElement, schemaParameters)) {
				return true;
			}
		}
		return false;
	}

	public final Field<?> createField(Element schemaElement, ClearQuestSchemaParameters schemaParameters) {
		T fieldBuilder = createFieldBuilder(schemaElement, schemaParameters);
		// When no template was bound, the element name becomes both label and identity, and a null
		// name throws NullPointerException with the element in the message.
		if (!bindFieldTemplate(fieldBuilder, schemaElement)) {
			String label = Preconditions.checkNotNull(schemaElement.getName(), MessageFormat
					.format("Schema element {0} has a null label and is not mapped to a standard field.", schemaElement));
			fieldBuilder.label(label);
			fieldBuilder.identity(label);
		}

		boolean systemOwned = schemaElement.isSystemOwned();
		if (systemOwned) {
			fieldBuilder.readOnly();
		}
		// System-owned elements become read-only and are never marked required, even when the
		// schema flags them as required.
		if (schemaElement.isRequired() && !systemOwned) {
			fieldBuilder.required();
		}
		return fieldBuilder.create();
	}

	protected ClearQuestSchemaConverter() {
	}
}
