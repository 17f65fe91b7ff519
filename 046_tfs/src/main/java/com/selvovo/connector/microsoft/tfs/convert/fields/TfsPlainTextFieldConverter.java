/*
 * Builds string field builders for PLAINTEXT descriptors, allowing line breaks in most of them and
 * special-casing two test-management fields by reference name.
 */
package com.selvovo.connector.microsoft.tfs.convert.fields;

import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldType;
import com.selvovo.connector.microsoft.tfs.schema.workitem.TfsWorkItemFieldDescriptor;

import org.eclipse.jdt.annotation.Nullable;

public class TfsPlainTextFieldConverter extends TfsFieldConverter {

	@Override
	boolean canConvert(TfsWorkItemFieldDescriptor schemaField) {
		return TfsFieldType.PLAINTEXT.equals(schemaField.getType());
	}

	@Override
	@Nullable
	FieldBuilder<?, ?> createFieldBuilder(ManagedFields managedFields, TfsWorkItemFieldDescriptor schemaField,
			RepositoryStateProvider repositoryStateProvider) {
		StringFieldBuilder builder = managedFields.newStringField();

		// The query text gets no line breaks and is read-only; the suite audit allows line breaks
		// and is volatile; every other plain-text field just allows line breaks.
		switch (schemaField.getReferenceName()) {
		case "Microsoft.VSTS.TCM.QueryText":
			builder.readOnly();
			break;
		case "Microsoft.VSTS.TCM.TestSuiteAudit":
			builder.withLineBreaks().volatility(Volatility.VOLATILE);
			break;
		default:
			builder.withLineBreaks();
			break;
		}

		return builder;
	}
}
