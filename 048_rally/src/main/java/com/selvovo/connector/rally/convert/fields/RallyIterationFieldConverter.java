/*
 * Turns an object attribute referring to an Iteration into two fields rather than one: a
 * value-with-label field mapped to the iteration template and dependent on the project, and an
 * artifact link restricted to Iteration artifacts. It overrides the plural builder hook and
 * disables both the single-builder hook and the identity and label step, so the dispatcher
 * post-processes both builders without setting their ids from the attribute.
 */
package com.selvovo.connector.rally.convert.fields;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.schema.ArtifactLinkFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.connector.rally.model.AttributeResult;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RallyIterationFieldConverter extends RallyAbstractFieldConverter {

	public RallyIterationFieldConverter(ArtifactOptionsProvider optionsProvider, ArtifactSchemaScope schemaScope) {
		super(optionsProvider, schemaScope);
	}

	@Override
	protected boolean canConvert(AttributeResult attribute) {
		return isObjectType(attribute) && Objects.equals(attribute.getSpecificType(), "Iteration");
	}

	@Override
	protected List<FieldBuilder<?, ?>> createFieldBuilders(AttributeResult attribute, ManagedFields managedFields,
			boolean forQuerySearch) {
		List<FieldBuilder<?, ?>> builders = new ArrayList<>();

		// The value-with-label builder is added first, so callers iterating the list see it before
		// the link.
		builders.add(createValueWithLabelField(attribute, managedFields, forQuerySearch));
		builders.add(createLinkField(attribute, managedFields, forQuerySearch));

		return builders;
	}

	private ArtifactLinkFieldBuilder createLinkField(final AttributeResult attribute, final ManagedFields managedFields,
			boolean forQuerySearch) {
		final ArtifactLinkFieldBuilder result = managedFields.newArtifactLinkField()
				.mapsTo(RallyFieldTemplates.ITERATION_LINK)
				.requiresTargetAttributeValue(ArtifactFields.TYPE, getType("Iteration").getId());

		// Shared constraints are applied after the template mapping and the target type
		// restriction are set.
		applyGeneralFieldConstraints(result, attribute, forQuerySearch);

		return result;
	}

	private ValueWithLabelFieldBuilder createValueWithLabelField(AttributeResult attribute, ManagedFields managedFields,
			boolean forQuerySearch) {
		final ValueWithLabelFieldBuilder result = createBasicValueWithLabelBuilder(attribute, managedFields,
				forQuerySearch).mapsTo(RallyFieldTemplates.ITERATION);

		// Records in the managed fields that this field depends on the standard project field.
		managedFields.addDependency(result, ArtifactFields.PROJECT);
		return result;
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(AttributeResult attribute, ManagedFields managedFields,
			boolean forQuerySearch) {
		// Not used by the plural override above; a direct call fails with
		// UnsupportedOperationException.
		throw new UnsupportedOperationException("Cannot convert " + "Iteration" + " to a single artifact field.");
	}

	@Override
	protected boolean shouldSetIdAndLabelFromAttributeResult() {
		// Stops the dispatcher from calling setIdentityAndLabel on either of the two builders.
		return false;
	}
}
