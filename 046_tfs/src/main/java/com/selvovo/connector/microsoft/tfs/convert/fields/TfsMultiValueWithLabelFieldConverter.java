/*
 * Converts the System.Tags field into a multi-value field mapped to the tags template, matching by
 * reference name rather than by type, and makes it read-only when the server cannot write tags.
 */
package com.selvovo.connector.microsoft.tfs.convert.fields;

import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.spi.schema.ValueWithLabelCollectionFieldBuilder;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;
import com.selvovo.connector.microsoft.tfs.schema.workitem.TfsWorkItemFieldDescriptor;

import org.eclipse.jdt.annotation.Nullable;

public class TfsMultiValueWithLabelFieldConverter extends TfsFieldConverter {

	@Override
	boolean canConvert(TfsWorkItemFieldDescriptor schemaField) {
		return "System.Tags".equals(schemaField.getReferenceName());
	}

	@Override
	@Nullable
	FieldBuilder<?, ?> createFieldBuilder(ManagedFields managedFields, TfsWorkItemFieldDescriptor schemaField,
			RepositoryStateProvider repositoryStateProvider) {
		ValueWithLabelCollectionFieldBuilder builder = managedFields.newMultiValueWithLabelField()
				.mapsTo(TfsFieldTemplates.TAGS).illegalCharacters(";").acceptsNewValues();

		// The check uses the repository state passed in, so the same field can be editable on one
		// server and read-only on another.
		if (!TfsServerCapabilities.supportsWriteableTags(repositoryStateProvider)) {
			builder = builder.readOnly();
		}

		return builder;
	}
}
