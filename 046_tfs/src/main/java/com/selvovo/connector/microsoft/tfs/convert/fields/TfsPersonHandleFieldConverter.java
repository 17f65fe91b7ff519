/*
 * Converts people fields into person-handle field builders. A field is accepted either because its
 * reference name is in a fixed set or because its descriptor says it is an identity field. Four
 * names then get a mapping to a shared artifact field, a required flag or a read-only flag; all
 * other accepted fields get a bare builder.
 */
package com.selvovo.connector.microsoft.tfs.convert.fields;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.microsoft.tfs.schema.workitem.TfsWorkItemFieldDescriptor;

import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.jdt.annotation.Nullable;

public class TfsPersonHandleFieldConverter extends TfsFieldConverter {

	/**
	 * These names are treated as people fields even when the descriptor does not flag them as
	 * identity fields.
	 */
	private static final Set<String> FORCED_PERSON_HANDLE_FIELD_IDS = Collections
			.unmodifiableSet(Stream.of("System.CreatedBy", "System.AssignedTo", "System.AuthorizedAs",
					"System.ChangedBy", "Microsoft.VSTS.Common.ActivatedBy", "Microsoft.VSTS.Common.ClosedBy",
					"Microsoft.VSTS.Common.ResolvedBy").collect(Collectors.toSet()));

	@Override
	boolean canConvert(TfsWorkItemFieldDescriptor schemaField) {
		return FORCED_PERSON_HANDLE_FIELD_IDS.contains(schemaField.getReferenceName())
				|| schemaField.isIdentityField();
	}

	@Override
	@Nullable
	FieldBuilder<?, ?> createFieldBuilder(ManagedFields managedFields, TfsWorkItemFieldDescriptor schemaField,
			RepositoryStateProvider repositoryStateProvider) {
		String tfsReferenceName = schemaField.getReferenceName();

		DefaultFieldBuilder<PersonHandle> builder = managedFields.newPersonHandleField();

		// System.AuthorizedAs, ActivatedBy, ResolvedBy and any other identity field leave the
		// switch with no mapping or flags. The creator is required but not made read-only here,
		// while the modifier is read-only.
		switch (tfsReferenceName) {
		case "System.CreatedBy":
			builder.mapsTo(ArtifactFields.CREATOR).required();
			break;
		case "System.AssignedTo":
			builder.mapsTo(ArtifactFields.ASSIGNEE);
			break;
		case "System.ChangedBy":
			builder.mapsTo(ArtifactFields.MODIFIED_BY).readOnly();
			break;
		case "Microsoft.VSTS.Common.ClosedBy":
			builder.readOnly();
			break;
		}

		return builder;
	}
}
