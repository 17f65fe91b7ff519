/*
 * Turns work item field descriptors whose type is BOOLEAN into a plain boolean field builder,
 * adding no mapping, bounds or flags.
 */
package com.selvovo.connector.microsoft.tfs.convert.fields;

import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldType;
import com.selvovo.connector.microsoft.tfs.schema.workitem.TfsWorkItemFieldDescriptor;

import org.eclipse.jdt.annotation.Nullable;

public class TfsBooleanFieldConverter extends TfsFieldConverter {

	@Override
	boolean canConvert(TfsWorkItemFieldDescriptor schemaField) {
		return TfsFieldType.BOOLEAN.equals(schemaField.getType());
	}

	@Override
	@Nullable
	FieldBuilder<?, ?> createFieldBuilder(ManagedFields managedFields, TfsWorkItemFieldDescriptor schemaField,
			RepositoryStateProvider repositoryStateProvider) {
		// The descriptor and repository state are not read, so every boolean field gets the same
		// unconfigured builder, and this method never returns null.
		return managedFields.newBooleanField();
	}
}
