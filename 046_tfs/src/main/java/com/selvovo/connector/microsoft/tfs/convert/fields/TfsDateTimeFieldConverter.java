/*
 * Builds date-time field builders for descriptors of type DATETIME. Five known reference names are
 * tied to shared artifact fields or scheduling templates, and the created, changed and closed
 * dates are also made read-only. Every date-time builder, mapped or not, then gets the same
 * minimum and maximum date bounds.
 */
package com.selvovo.connector.microsoft.tfs.convert.fields;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldType;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldValueConstraints;
import com.selvovo.connector.microsoft.tfs.schema.workitem.TfsWorkItemFieldDescriptor;

import org.eclipse.jdt.annotation.Nullable;

public class TfsDateTimeFieldConverter extends TfsFieldConverter {

	@Override
	boolean canConvert(TfsWorkItemFieldDescriptor schemaField) {
		return TfsFieldType.DATETIME.equals(schemaField.getType());
	}

	@Override
	@Nullable
	FieldBuilder<?, ?> createFieldBuilder(ManagedFields managedFields, TfsWorkItemFieldDescriptor schemaField,
			RepositoryStateProvider repositoryStateProvider) {
		DateTimeFieldBuilder builder = managedFields.newDateTimeField();

		// Reference names not listed here leave the switch without a mapping or read-only flag. A
		// switch on a String throws NullPointerException if the name is null.
		switch (schemaField.getReferenceName()) {
		case "System.CreatedDate":
			builder.mapsTo(ArtifactFields.CREATED).readOnly();
			break;
		case "System.ChangedDate":
			builder.mapsTo(ArtifactFields.MODIFIED).readOnly();
			break;
		// Only the closed date is read-only among the non-system dates; the start and finish dates
		// further down stay editable.
		case "Microsoft.VSTS.Common.ClosedDate":
			builder.mapsTo(ArtifactFields.COMPLETED).readOnly();
			break;
		case "Microsoft.VSTS.Scheduling.StartDate":
			builder.mapsTo(TfsFieldTemplates.SCHEDULING_START);
			break;
		case "Microsoft.VSTS.Scheduling.FinishDate":
			builder.mapsTo(TfsFieldTemplates.SCHEDULING_FINISH);
			break;
		}

		// Runs after the switch so the bounds apply to every case, including unmapped fields.
		setDateTimeValueConstraints(builder);

		return builder;
	}

	/**
	 * Unlike the long and double converters, the bounds come from getter calls rather than
	 * constants.
	 */
	private void setDateTimeValueConstraints(DateTimeFieldBuilder builder) {
		builder.minValue(TfsFieldValueConstraints.getMinDateValue())
				.maxValue(TfsFieldValueConstraints.getMaxDateValue());
	}

}
