/*
 * Builds double field builders for descriptors of type DOUBLE, choosing value bounds by reference
 * name and by whether the descriptor is read-only.
 */
package com.selvovo.connector.microsoft.tfs.convert.fields;

import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.schema.DoubleFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldType;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldValueConstraints;
import com.selvovo.connector.microsoft.tfs.schema.workitem.TfsWorkItemFieldDescriptor;

import org.eclipse.jdt.annotation.Nullable;

public class TfsDoubleFieldConverter extends TfsFieldConverter {

	@Override
	boolean canConvert(TfsWorkItemFieldDescriptor schemaField) {
		return TfsFieldType.DOUBLE.equals(schemaField.getType());
	}

	@Override
	@Nullable
	FieldBuilder<?, ?> createFieldBuilder(ManagedFields managedFields, TfsWorkItemFieldDescriptor schemaField,
			RepositoryStateProvider repositoryStateProvider) {
		DoubleFieldBuilder builder = managedFields.newDoubleField();

		// Stack rank is limited to ten digits: 10^10 - 1 = 9999999999 is the largest ten-digit
		// value, and the minimum of 0 rejects negative ranks.
		if ("Microsoft.VSTS.Common.StackRank".equals(schemaField.getReferenceName())) {
			builder.maxTotalDigits(10).maxValue(Math.pow(10.0, 10.0) - 1.0).minValue(0.0);
		} else if (!schemaField.isReadOnly()) {
			builder.minValue(TfsFieldValueConstraints.MIN_DOUBLE_VALUE)
					.maxValue(TfsFieldValueConstraints.MAX_DOUBLE_VALUE);
		}

		return builder;
	}

}
