/*
 * Builds a TFS artifact handle from values set through chained setters, falling back to the
 * attributes of a supplied artifact for any value left unset. build() picks one of two handle
 * shapes by the resolved type. If no type can be found, or its id is not among the non-work-item
 * test item types, it writes a work-item handle whose project, type and test plan/suite/run slots
 * hold not-applicable markers. Otherwise project, type and test run id are required, and a missing
 * one raises IllegalStateException. Every build writes into the wrapped ArtifactHandleBuilder and
 * then calls create(); isWorkItemHandle reads the markers back from a finished handle.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsConstants;
import com.selvovo.connector.microsoft.tfs.TfsPreconditions;
import com.selvovo.connector.microsoft.tfs.TfsTestItemType;
import com.selvovo.connector.microsoft.tfs.options.TfsTypeOptionMatcher;
import com.selvovo.connector.microsoft.tfs.schema.TfsArtifactHandleSchema;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

public final class TfsArtifactHandleBuilder {
	/**
	 * Holds the ids of each TfsTestItemType whose isWorkItemType() is false, computed once when
	 * the class loads; a type id in this list is what makes build() produce a test-item handle.
	 */
	private static final List<String> PURE_TEST_MANAGEMENT_ARTIFACT_TYPE_IDS = Arrays.asList(TfsTestItemType.values())
			.stream().filter(type -> !type.isWorkItemType()).map(type -> type.getId()).collect(Collectors.toList());

	private final ArtifactHandleBuilder handleBuilder;
	private @Nullable ValueWithLabel collection;
	private @Nullable ValueWithLabel project;
	private @Nullable Long id;
	private @Nullable Artifact artifact;
	private @Nullable ArtifactOptionsProvider optionsProvider;
	private @Nullable ValueWithLabel type;

	/**
	 * Only written into test-item handles; if unset, it is read from the artifact's
	 * ARTIFACT_HANDLE_TEST_RUN attribute.
	 */
	private @Nullable Long testRunId;

	/**
	 * A handle counts as a work-item handle when either its type or its project attribute has the
	 * id of TfsConstants.NOT_APPLICABLE, which buildWorkItemHandle writes into both slots.
	 */
	public static boolean isWorkItemHandle(ArtifactHandle handle) {
		ValueWithLabel artifactType = handle.getAttributeChecked(TfsFieldTemplates.ARTIFACT_HANDLE_TYPE);
		ValueWithLabel project = handle.getAttributeChecked(TfsFieldTemplates.ARTIFACT_HANDLE_PROJECT);
		return TfsConstants.NOT_APPLICABLE.getId().equals(artifactType.getId())
				|| TfsConstants.NOT_APPLICABLE.getId().equals(project.getId());
	}

	public TfsArtifactHandleBuilder(ArtifactHandleBuilder handleBuilder) {
		this.handleBuilder = handleBuilder;
	}

	public TfsArtifactHandleBuilder withCollection(ValueWithLabel newCollection) {
		this.collection = newCollection;
		return this;
	}

	public TfsArtifactHandleBuilder project(ValueWithLabel newProject) {
		this.project = newProject;
		return this;
	}

	public TfsArtifactHandleBuilder withId(Long newId) {
		this.id = newId;
		return this;
	}

	public TfsArtifactHandleBuilder withTestRunId(Long newTestRunId) {
		this.testRunId = newTestRunId;
		return this;
	}

	public TfsArtifactHandleBuilder withArtifact(Artifact newArtifact) {
		this.artifact = newArtifact;
		return this;
	}

	/**
	 * The options provider is used only by getTypeChecked, to map the artifact's type to a handle
	 * type option.
	 */
	public TfsArtifactHandleBuilder withArtifact(Artifact newArtifact, ArtifactOptionsProvider newOptionsProvider) {
		this.artifact = newArtifact;
		this.optionsProvider = newOptionsProvider;
		return this;
	}

	public TfsArtifactHandleBuilder withType(ValueWithLabel newType) {
		this.type = newType;
		return this;
	}

	public ArtifactHandle build() {
		if (shouldBuildWorkItemHandle()) {
			return buildWorkItemHandle();
		} else {
			return buildTestItemHandle();
		}
	}

	/**
	 * Decides on the raw type from getType(), without the options-provider lookup: for example,
	 * with no type set and an artifact whose schema lacks TYPE, the type is null and the result is
	 * true.
	 */
	public boolean shouldBuildWorkItemHandle() {
		ValueWithLabel localType = getType();
		return localType == null || !handleRequiresProjectAndTypeFields(localType);
	}

	/**
	 * Returns true exactly when the type id is one of the pure test management ids, so any other
	 * id, including a work item type, leads to a work-item handle.
	 */
	private static boolean handleRequiresProjectAndTypeFields(ValueWithLabel type) {
		return PURE_TEST_MANAGEMENT_ARTIFACT_TYPE_IDS.contains(type.getId());
	}

	private ArtifactHandle buildWorkItemHandle() {
		// Collection and id are required for both handle shapes; a missing one throws
		// IllegalStateException naming the field template.
		handleBuilder.setAttribute(TfsFieldTemplates.COLLECTION, getCollectionChecked());
		handleBuilder.setAttribute(TfsFieldTemplates.ID, getIdChecked());

		handleBuilder.setAttribute(TfsFieldTemplates.ARTIFACT_HANDLE_PROJECT, TfsConstants.NOT_APPLICABLE);
		handleBuilder.setAttribute(TfsFieldTemplates.ARTIFACT_HANDLE_TYPE, TfsConstants.NOT_APPLICABLE);
		handleBuilder.setAttribute(TfsFieldTemplates.ARTIFACT_HANDLE_TEST_PLAN,
				TfsArtifactHandleSchema.HANDLE_ID_NOT_APPLICABLE);
		handleBuilder.setAttribute(TfsFieldTemplates.ARTIFACT_HANDLE_TEST_SUITE,
				TfsArtifactHandleSchema.HANDLE_ID_NOT_APPLICABLE);
		handleBuilder.setAttribute(TfsFieldTemplates.ARTIFACT_HANDLE_TEST_RUN,
				TfsArtifactHandleSchema.HANDLE_ID_NOT_APPLICABLE);

		return handleBuilder.create();
	}

	private ArtifactHandle buildTestItemHandle() {
		handleBuilder.setAttribute(TfsFieldTemplates.COLLECTION, getCollectionChecked());
		handleBuilder.setAttribute(TfsFieldTemplates.ID, getIdChecked());
		// Project and type are required here; the type may come from the options-provider lookup
		// in getTypeChecked rather than from the artifact's own TYPE value.
		handleBuilder.setAttribute(TfsFieldTemplates.ARTIFACT_HANDLE_PROJECT, getProjectChecked());
		handleBuilder.setAttribute(TfsFieldTemplates.ARTIFACT_HANDLE_TYPE, getTypeChecked());
		handleBuilder.setAttribute(TfsFieldTemplates.ARTIFACT_HANDLE_TEST_PLAN,
				TfsArtifactHandleSchema.HANDLE_ID_NOT_APPLICABLE);
		handleBuilder.setAttribute(TfsFieldTemplates.ARTIFACT_HANDLE_TEST_SUITE,
				TfsArtifactHandleSchema.HANDLE_ID_NOT_APPLICABLE);
		handleBuilder.setAttribute(TfsFieldTemplates.ARTIFACT_HANDLE_TEST_RUN, getTestRunIdChecked());

		return handleBuilder.create();
	}

	private @Nullable ValueWithLabel getType() {
		return getAttribute(type, ArtifactFields.TYPE);
	}

	/**
	 * Tries three sources in order: the explicitly set type, then a TfsTypeOptionMatcher lookup
	 * that needs the artifact, the options provider and a TYPE field in the artifact's schema, and
	 * otherwise an exception. The artifact's TYPE attribute is never returned directly here.
	 */
	public ValueWithLabel getTypeChecked() {
		if (type != null) {
			return type;
		} else if (artifact != null && optionsProvider != null && artifact.getSchema().hasField(ArtifactFields.TYPE)) {
			return new TfsTypeOptionMatcher(TfsPreconditions.checkNotNull(optionsProvider))
					.lookupHandleTypeOptionMatchingArtifactType(handleBuilder, TfsPreconditions.checkNotNull(artifact));
		} else {
			throw new IllegalStateException("Missing required field type. Cannot build artifact handle.");
		}
	}

	private ValueWithLabel getCollectionChecked() {
		return getAttributeChecked(collection, TfsFieldTemplates.COLLECTION);
	}

	private ValueWithLabel getProjectChecked() {
		return getAttributeChecked(project, ArtifactFields.PROJECT);
	}

	private Long getIdChecked() {
		return getAttributeChecked(id, TfsFieldTemplates.ID);
	}

	private Long getTestRunIdChecked() {
		return getAttributeChecked(testRunId, TfsFieldTemplates.ARTIFACT_HANDLE_TEST_RUN);
	}

	/**
	 * Wraps getAttribute and turns a null result into an IllegalStateException whose message
	 * includes the field template.
	 */
	private <T> T getAttributeChecked(@Nullable T attributeValue, FieldTemplate<T> attributeFieldTemplate) {
		T attribute = getAttribute(attributeValue, attributeFieldTemplate);
		if (attribute != null) {
			return attribute;
		} else {
			throw new IllegalStateException(
					MessageFormat.format("Missing required field {0}. Cannot build artifact handle.",
							attributeFieldTemplate));
		}
	}

	/**
	 * An explicitly set value wins; otherwise the artifact's attribute is used only when the
	 * artifact's schema declares that field, and null results when neither applies.
	 */
	private <T> @Nullable T getAttribute(@Nullable T attributeValue, FieldTemplate<T> attributeFieldTemplate) {
		if (attributeValue != null) {
			return attributeValue;
		}
		if (artifact != null && artifact.getSchema().hasField(attributeFieldTemplate)) {
			return artifact.getAttributeChecked(attributeFieldTemplate);
		}
		return null;
	}

}
