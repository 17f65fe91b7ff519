/*
 * Dispatches each Rally attribute to the first specialised converter that accepts it and lets that
 * converter add one or more field builders to the managed fields. The converter list is built once
 * in the constructor from the options provider, schema scope and artifact service. convert turns
 * the retrieval type into a query-search flag, picks a converter by canConvert in array order, and
 * post-processes every returned builder, setting identity and label when the converter asks for it
 * and marking OBJECT attributes as needing a reference path.
 */
package com.selvovo.connector.rally.convert.fields;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.connector.rally.RallyConstants;
import com.selvovo.connector.rally.model.AttributeResult;
import com.selvovo.connector.rally.schema.RallySchemaRetriever;

import java.util.List;
import java.util.Objects;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Convert Rally JSON Result to schemaBuilder.
 * 
 */
public class RallyFieldConverter {

	protected final ArtifactOptionsProvider optionsProvider;
	protected final ArtifactSchemaScope schemaScope;
	protected final ArtifactService artifactService;
	/**
	 * Ordered dispatch table; its order decides which converter wins when several would accept the
	 * same attribute.
	 */
	private final RallyAbstractFieldConverter[] converters;

	public RallyFieldConverter(ArtifactOptionsProvider optionsProvider, ArtifactSchemaScope schemaScope,
			ArtifactService artifactService) {
		this.optionsProvider = Preconditions.checkNotNull(optionsProvider);
		this.schemaScope = Preconditions.checkNotNull(schemaScope);
		// Not null-checked, but constructConverters calls getRepository on it, so a null service
		// fails with a NullPointerException during construction.
		this.artifactService = artifactService;
		// Must run after the assignments above because every converter is created from these
		// fields.
		this.converters = constructConverters();
	}

	/**
	 * Earlier entries take precedence, so a converter that matches by element name, such as the
	 * FormattedID one, must stay ahead of broader type-based ones; reordering can change which
	 * field type an attribute produces.
	 */
	private RallyAbstractFieldConverter[] constructConverters() {
		return new RallyAbstractFieldConverter[] { new RallyObjectIdFieldConverter(optionsProvider, schemaScope),
				new RallyFormattedIdFieldConverter(optionsProvider, schemaScope),
				new RallyWorkspaceFieldConverter(optionsProvider, schemaScope),
				new RallyLongFieldConverter(optionsProvider, schemaScope),

				// TODO evaluate all the select types so we can start sharing code I don't think *all* types are handled
				// correctly here.
				new RallySingleSelectFieldConverter(optionsProvider, schemaScope, artifactService.getRepository()),
				new RallySingleSelectPreliminaryEstimateFieldConverter(optionsProvider, schemaScope),
				new RallySingleSelectStateFieldConverter(optionsProvider, schemaScope),
				new RallyMultiSelectFieldConverter(optionsProvider, schemaScope),
				new RallyIterationFieldConverter(optionsProvider, schemaScope),
				new RallyReleaseFieldConverter(optionsProvider, schemaScope),
				new RallyMilestoneFieldConverter(optionsProvider, schemaScope),
				
				new RallyTagsFieldConverter(optionsProvider, schemaScope),
				new RallyPersonFieldConverter(optionsProvider, schemaScope),

				new RallyRichTextFieldConverter(optionsProvider, schemaScope),
				new RallyStringFieldConverter(optionsProvider, schemaScope),
				new RallyDoubleFieldConverter(optionsProvider, schemaScope),
				new RallyDurationFieldConverter(optionsProvider, schemaScope),
				new RallyBooleanFieldConverter(optionsProvider, schemaScope),
				new RallyDateTimeFieldConverter(optionsProvider, schemaScope),
				new RallyDateFieldConverter(optionsProvider, schemaScope),

				new RallyParentFieldConverter(optionsProvider, schemaScope),
				new RallyLowestLevelPortfolioItemFieldConverter(optionsProvider, schemaScope),
				new RallyHierarchicalRequirementFieldConverter(optionsProvider, schemaScope),
				new RallyArtifactLinkCollectionFieldConverter(optionsProvider, schemaScope, artifactService),

				new RallyTestCaseFieldConverter(optionsProvider, schemaScope),
				new RallyChangesFieldConverter(optionsProvider, schemaScope),
				new RallyFlowStateFieldConverter(optionsProvider, schemaScope) };

	}

	public void convert(final AttributeResult attribute, final ManagedFields managedFields,
			RallySchemaRetriever.RallySchemaRetrievalType rallySchemaRetrievalType) {

		// equals is called on the argument, so a null retrieval type throws; any type other than
		// QUERY_SEARCH_SCHEMA yields false.
		boolean forQuerySearch = rallySchemaRetrievalType
				.equals(RallySchemaRetriever.RallySchemaRetrievalType.QUERY_SEARCH_SCHEMA);

		Preconditions.checkNotNull(managedFields);
		RallyAbstractFieldConverter converter = getConverter(attribute);
		// An attribute that no converter accepts is skipped silently and adds no field.
		if (converter != null) {
			convertFields(attribute, managedFields, forQuerySearch, converter);
		}
	}

	@Nullable
	private RallyAbstractFieldConverter getConverter(final AttributeResult attribute) {
		for (RallyAbstractFieldConverter fieldConverter : converters) {
			if (fieldConverter.canConvert(attribute)) {
				return fieldConverter;
			}
		}
		return null;
	}

	private void convertFields(final AttributeResult attribute, final ManagedFields managedFields, final boolean forQuerySearch,
			final RallyAbstractFieldConverter fieldConverter) {

		// A converter may return several builders, as the iteration converter does with a
		// value-with-label field and a link field.
		final List<FieldBuilder<?, ?>> fieldBuilders = fieldConverter.createFieldBuilders(attribute, managedFields,
				forQuerySearch);

		fieldBuilders.forEach(fieldBuilder -> configureFieldBuilder(attribute, fieldBuilder, fieldConverter));
	}

	/**
	 * Converters that return false from shouldSetIdAndLabelFromAttributeResult, such as the
	 * iteration one, skip the identity and label step for all their builders.
	 */
	private void configureFieldBuilder(final AttributeResult attribute, final FieldBuilder<?, ?> fieldBuilder,
			final RallyAbstractFieldConverter fieldConverter) {

		// Set Id and label if needed
		if (fieldConverter.shouldSetIdAndLabelFromAttributeResult()) {
			fieldConverter.setIdentityAndLabel(attribute, fieldBuilder);
		}

		// Applied to every builder of an OBJECT attribute, including both iteration builders.
		if (Objects.equals(attribute.getAttributeType(), "OBJECT")) {
			fieldBuilder.property(RallyConstants.REQUIRES_REFERENCE_PATH, Boolean.TRUE);
		}

	}
}
