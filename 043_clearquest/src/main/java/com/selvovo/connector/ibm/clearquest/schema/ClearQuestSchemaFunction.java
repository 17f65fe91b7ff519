/*
 * Maps each schema element to a field using the first converter in SUPPORTED_TYPES whose
 * canConvert accepts it, so list order decides between converters that overlap.
 */
package com.selvovo.connector.ibm.clearquest.schema;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.ibm.clearquest.model.schema.Element;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class ClearQuestSchemaFunction implements Function<Element, Field<?>> {

	private final ClearQuestSchemaParameters schemaParameters;

	public ClearQuestSchemaFunction(ClearQuestSchemaParameters schemaParameters) {
		this.schemaParameters = schemaParameters;
	}

	@Nullable
	@Override
	public Field<?> apply(@Nullable Element schemaElement) {
		// A null element fails fast even though the signature allows null.
		Preconditions.checkNotNull(schemaElement);
		for (ClearQuestSchemaConverter<?> converter : ClearQuestSchemaConverter.SUPPORTED_TYPES) {
			if (converter.canConvert(schemaElement, schemaParameters)) {
				return converter.createField(schemaElement, schemaParameters);
			}
		}
		// Elements reaching here were accepted by no converter; ClearQuestSchemaRetriever filters
		// such elements out before it transforms.
		throw new UnsupportedOperationException(MessageFormat.format("Cannot convert schema element {0}",
				schemaElement.getName()));
	}

}
