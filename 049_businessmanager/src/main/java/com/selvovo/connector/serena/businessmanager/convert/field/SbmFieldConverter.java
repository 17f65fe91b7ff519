/*
 * Picks a converter for each business manager field and builds the matching schema field. The
 * static entry points ask each entry of CONVERTERS in order through canConvert and use the first
 * that accepts. convert then runs buildField, which has the subclass create the typed builder and
 * then adds the identity, label, read-only, required and dependency settings common to every
 * converter. The protected helpers at the end classify relational, binary and selection fields for
 * the subclasses' canConvert checks.
 */
package com.selvovo.connector.serena.businessmanager.convert.field;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.spi.repository.RepositoryState;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.SbmConstants;
import com.selvovo.connector.serena.businessmanager.SbmFieldIds;
import com.selvovo.connector.serena.businessmanager.model.SbmField;
import com.selvovo.connector.serena.businessmanager.model.SbmRelationalField;
import com.selvovo.connector.serena.businessmanager.options.SbmArtifactTypes;
import com.selvovo.connector.serena.businessmanager.schema.SbmFields;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public abstract class SbmFieldConverter {

	/**
	 * Bit mask tested against the field's properties word: a properties value of 3 has this bit
	 * set and marks the field read-only, while 2 does not.
	 */
	public static final int FIELD_PROPERTY_READ_ONLY = 1;

	/**
	 * Order matters, because getConverter returns the first match, so a field accepted by two
	 * converters is always handled by the earlier one. The instances are shared across all calls.
	 */
	private final static SbmFieldConverter[] CONVERTERS = new SbmFieldConverter[] { new SbmTextFieldConverter(),
			new SbmDateFieldConverter(), new SbmDateTimeFieldConverter(), new SbmArtifactLinkFieldConverter(),
			new SbmMultipleArtifactLinksFieldConverter(), new SbmValueWithLabelFieldConverter(),
			new SbmMultiValueWithLabelFieldConverter(), new SbmBooleanFieldConverter(), new SbmRichTextFieldConverter(),
			new SbmPersonFieldConverter(), new SbmMultiPersonFieldConverter(), new SbmLongFieldConverter(),
			new SbmDoubleFieldConverter(), new SbmDurationFieldConverter() };

	public static boolean isSupported(SbmField field, ValueWithLabel artifactType) {
		return getConverter(field, artifactType) != null;
	}

	/**
	 * Link and multi-link fields count as supported in general but are excluded here, so
	 * transition handling sees only the other converters' fields.
	 */
	public static boolean isSupportedForTransitions(SbmField field, ValueWithLabel artifactType) {
		SbmFieldConverter converter = getConverter(field, artifactType);

		return converter != null && !(converter instanceof SbmArtifactLinkFieldConverter)
				&& !(converter instanceof SbmMultipleArtifactLinksFieldConverter);
	}

	public static void convert(SbmField field, RepositoryState repoState, boolean creation, ValueWithLabel artifactType,
			ValueWithLabel project, ManagedFields managedFields) {
		SbmFieldConverter converter = getConverter(field, artifactType);

		if (converter == null) {
			// In MessageFormat, doubled single quotes print as one literal quote around the name
			// and the type.
			throw new ConnectorException(MessageFormat.format("Attribute ''{0}'' of type ''{1}'' is not supported",
					field.getDisplayNameOfFieldIdChecked(), field.getType()));
		}
		converter.buildField(field, repoState, creation, artifactType, project, managedFields);
	}

	/**
	 * Returns null when no converter accepts the field; callers treat that as unsupported or turn
	 * it into an exception.
	 */
	@Nullable
	private static SbmFieldConverter getConverter(SbmField field, ValueWithLabel artifactType) {
		for (SbmFieldConverter converter : CONVERTERS) {
			if (converter.canConvert(field, artifactType)) {
				return converter;
			}
		}

		return null;
	}

	protected abstract boolean canConvert(SbmField field, ValueWithLabel artifactType);

	protected abstract FieldBuilder<?, ?> createFieldBuilder(SbmField field, RepositoryState repoState,
			ValueWithLabel artifactType, ManagedFields managedFields);

	protected FieldBuilder<?, ?> setAsStandardField(FieldBuilder<?, ?> builder) {
		return builder.property(SbmConstants.PROPERTY_IS_STANDARD_FIELD, Boolean.TRUE);
	}

	private void buildField(SbmField field, RepositoryState repoState, boolean creation, ValueWithLabel artifactType,
			ValueWithLabel project, ManagedFields managedFields) {
		FieldBuilder<?, ?> builder = createFieldBuilder(field, repoState, artifactType, managedFields);

		String fieldId = field.getIdOfFieldIdChecked();
		// Sub-relational fields get the numeric id appended so that their identity differs from
		// the plain field: id "OWNER" with numeric id 42 becomes "OWNER:42".
		if (field.isSubRelational()) {
			fieldId = fieldId.concat(":") + field.getFieldIdChecked().getNumericIdChecked();
			builder.property(SbmConstants.PROPERTY_IS_SUB_RELATIONAL, true);
		}
		builder.identity(fieldId).label(field.getDisplayNameOfFieldIdChecked());

		// This can only add read-only on top of anything the subclass already set, as the
		// summation and secondary-owner cases do.
		if (isReadOnly(field, artifactType, creation, project)) {
			builder.readOnly();
		}

		// This check sees the possibly suffixed id, so a sub-relational field never matches the
		// two names.
		if (isForcedRequiredOnDeployableReleaseTrains(fieldId, artifactType, project)) {
			builder.required();
		}

		// for RLM_DEPLOYMENT_PATH
		if ("RLM_DEPLOYMENT_PATH".equals(field.getIdOfFieldIdChecked())) {
			setDependencyForDeploymentPath(artifactType, project, managedFields, builder);
		}
	}

	/**
	 * Creation and update schemas follow different rules: only the creation rule lets a field stay
	 * writable despite its read-only property bit.
	 */
	private boolean isReadOnly(SbmField field, ValueWithLabel artifactType, boolean creation, ValueWithLabel project) {
		return creation ? isReadOnlyForCreationSchema(field, artifactType, project)
				: isReadOnlyForNonCreationSchema(field, artifactType);
	}

	private boolean isReadOnlyForCreationSchema(SbmField field, ValueWithLabel artifactType, ValueWithLabel project) {
		// Example on creation: a release package field RLM_RELEASE_TYPE with the read-only bit set
		// stays writable, unless SbmFieldIds forces it read-only for creation, which overrides
		// everything else.
		return SbmFieldIds.isForcedReadOnlyForCreation(field.getIdOfFieldIdChecked(), artifactType)
				|| (fieldPropertyIsReadOnly(field) && !isFieldIdForcedWritableOnCreation(field, artifactType, project));
	}

	private boolean isReadOnlyForNonCreationSchema(SbmField field, ValueWithLabel artifactType) {
		return SbmFieldIds.isForcedReadOnly(field.getIdOfFieldIdChecked(), artifactType) || fieldPropertyIsReadOnly(field);
	}

	private boolean fieldPropertyIsReadOnly(SbmField field) {
		return (field.getProperties() & FIELD_PROPERTY_READ_ONLY) != 0;
	}

	private boolean isFieldIdForcedWritableOnCreation(SbmField field, ValueWithLabel artifactType, ValueWithLabel project) {
		// Each branch returns its own list, so ISSUETYPE is forced writable only for types that
		// are neither release packages nor deployable release trains.
		if (SbmArtifactTypes.isReleasePackage(artifactType.getId())) {
			return ImmutableList.of("RLM_DEPLOYMENT_PATH", "RLM_RELEASE_TYPE").contains(
					field.getIdOfFieldIdChecked());
		} else if (SbmArtifactTypes.isDeployableReleaseTrain(artifactType, project)) {
			return ImmutableList.of("RLM_DEPLOYMENT_PATH", "RELEASE_TYPE").contains(
					field.getIdOfFieldIdChecked());
		}
		return "ISSUETYPE".equals(field.getIdOfFieldIdChecked());
	}

	private boolean isForcedRequiredOnDeployableReleaseTrains(String fieldId, ValueWithLabel artifactType,
			ValueWithLabel project) {
		return SbmArtifactTypes.isDeployableReleaseTrain(artifactType, project)
				&& ("RELEASE_TYPE".equals(fieldId) || "RLM_DEPLOYMENT_PATH".equals(fieldId));
	}

	private void setDependencyForDeploymentPath(ValueWithLabel artifactType, ValueWithLabel project,
			ManagedFields managedFields, FieldBuilder<?, ?> builder) {
		// Packages and deployable trains depend on their release-type field by name, and planning
		// trains depend on the project field; any other type gets no dependency.
		if (SbmArtifactTypes.isReleasePackage(artifactType.getId())) {
			managedFields.addDependency(builder, "RLM_RELEASE_TYPE");
		} else if (SbmArtifactTypes.isDeployableReleaseTrain(artifactType, project)) {
			managedFields.addDependency(builder, "RELEASE_TYPE");
		} else if (SbmArtifactTypes.isPlanningReleaseTrains(artifactType, project)) {
			builder.dependsOn(SbmFields.PROJECT);
		}
	}

	/**
	 * True only for a relational field whose table is not primary and whose version supports
	 * auxiliary value-with-label tables; a non-relational field always gives false.
	 */
	protected boolean isSupportedValueWithLabelAuxiliaryTable(SbmField field) {
		return !fieldLinksToPrimaryTable(field) && doesVersionSupportValueWithLabelAuxiliaryTables(field);
	}

	protected boolean fieldLinksToPrimaryTable(SbmField field) {
		if (field instanceof SbmRelationalField) {
			return (((SbmRelationalField) field).getTableProperties().isPrimaryTable());
		}
		return false;
	}

	private boolean doesVersionSupportValueWithLabelAuxiliaryTables(SbmField field) {
		if (field instanceof SbmRelationalField) {
			return (((SbmRelationalField) field).getTableProperties().doesVersionSupportValueWithLabelAuxiliaryTables());
		}
		return false;
	}

	protected String getTableId(SbmField field) {
		// Throws IllegalStateException for a non-relational field, so callers must check the field
		// type first.
		Preconditions.checkState((field instanceof SbmRelationalField));
		return (((SbmRelationalField) field).getTableProperties().getTableId());
	}

	protected boolean isFieldTypeSupportedAsValueWithLabel(SbmField field) {
		// Selection fields always qualify, binary fields only when their attribute is not 2 (that
		// case belongs to the boolean converter), and relational fields only through an auxiliary
		// table.
		return "FLDTYPE-SELECTION".equals(field.getType())
				|| ("FLDTYPE-BINARY".equals(field.getType())
						&& field.getAttribute() != 2)
				|| ("FLDTYPE-RELATIONAL".equals(field.getType()) && isSupportedValueWithLabelAuxiliaryTable(field));
	}
}
