/*
 * Builds long field builders for descriptors of type INTEGER, giving the work item id and the test
 * suite type id fixed settings and bounding other editable integer fields.
 */
package com.selvovo.connector.microsoft.tfs.convert.fields;

import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldType;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldValueConstraints;
import com.selvovo.connector.microsoft.tfs.schema.workitem.TfsWorkItemFieldDescriptor;

import org.eclipse.jdt.annotation.Nullable;

public class TfsLongFieldConverter extends TfsFieldConverter {

	@Override
	boolean canConvert(TfsWorkItemFieldDescriptor schemaField) {
		return TfsFieldType.INTEGER.equals(schemaField.getType());
	}

	@Override
	@Nullable
	FieldBuilder<?, ?> createFieldBuilder(ManagedFields managedFields, TfsWorkItemFieldDescriptor schemaField,
			RepositoryStateProvider repositoryStateProvider) {
		LongFieldBuilder builder = managedFields.newLongField();

		switch (schemaField.getReferenceName()) {
		// The id is mapped to the shared id template, kept between 0 and the long maximum, and
		// made both required and read-only.
		case "System.Id":
			builder.mapsTo(TfsFieldTemplates.ID).minValue(0L).maxValue(TfsFieldValueConstraints.MAX_LONG_VALUE)
					.required().readOnly();
			break;
		// Unlike other fields, this one also gets the shared long range even though it is
		// read-only, and it is required.
		case "Microsoft.VSTS.TCM.TestSuiteTypeId":
			builder.minValue(TfsFieldValueConstraints.MIN_LONG_VALUE)
					.maxValue(TfsFieldValueConstraints.MAX_LONG_VALUE).required().readOnly();
			break;
		default:
			setDefaultFieldValueConstraints(schemaField, builder);
			break;
		}

		return builder;
	}

	private void setDefaultFieldValueConstraints(TfsWorkItemFieldDescriptor schemaField, LongFieldBuilder builder) {
		// Read-only fields outside the two named cases get no bounds.
		if (!schemaField.isReadOnly()) {
			builder.minValue(TfsFieldValueConstraints.MIN_LONG_VALUE)
					.maxValue(TfsFieldValueConstraints.MAX_LONG_VALUE);
		}
	}
}
