/*
 * Turns TFS string fields, plus the test-steps field whatever its declared type, into string field
 * builders. Title becomes the required summary capped at the TFS string length limit, the steps
 * field allows line breaks and is read-only with no length cap, and every other string field only
 * gets the length cap.
 */
package com.selvovo.connector.microsoft.tfs.convert.fields;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldType;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldValueConstraints;
import com.selvovo.connector.microsoft.tfs.schema.workitem.TfsWorkItemFieldDescriptor;

import org.eclipse.jdt.annotation.Nullable;

public class TfsStringFieldConverter extends TfsFieldConverter {

	@Override
	boolean canConvert(TfsWorkItemFieldDescriptor schemaField) {
		// The steps field is claimed by reference name, so it converts here even when its type is
		// not STRING.
		return TfsFieldType.STRING.equals(schemaField.getType())
				|| "Microsoft.VSTS.TCM.Steps".equals(schemaField.getReferenceName());
	}

	@Override
	@Nullable
	FieldBuilder<?, ?> createFieldBuilder(ManagedFields managedFields, TfsWorkItemFieldDescriptor schemaField,
			RepositoryStateProvider repositoryStateProvider) {

		String referenceName = schemaField.getReferenceName();
		StringFieldBuilder builder;
		// remap system named fields to well known ones as appropriate
		switch (referenceName) {
		case "System.Title":
			builder = managedFields.newStringField()
					.mapsTo(ArtifactFields.SUMMARY)//
					.maxLength(TfsFieldValueConstraints.MAX_STRING_FIELD_LENGTH)//
					.required();
			break;
		case "Microsoft.VSTS.TCM.Steps":
			builder = managedFields.newStringField().withLineBreaks().readOnly();
			break;
		// Any other string field stays unmapped under its own name.
		default:
			builder = managedFields.newStringField().maxLength(TfsFieldValueConstraints.MAX_STRING_FIELD_LENGTH);
			break;
		}

		return builder;
	}

}
