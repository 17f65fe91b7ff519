/*
 * Artifact type read from a type query, converted into a ValueWithLabel that carries extra
 * properties and tags. The builder collects the id and label, then the type path with its ordinal,
 * the element name, and the option tags, before create produces the value. ArtifactCreationRequest
 * later reads the typePath property back.
 */
package com.selvovo.connector.rally.model;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;
import com.selvovo.artifacts.types.StandardOptionTags;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabelBuilder;
import com.selvovo.artifacts.types.planningitem.PlanningItemArtifactTypes;
import com.selvovo.connector.rally.options.RallyType;

import org.eclipse.jdt.annotation.NonNull;

@SuppressWarnings("unused")
public class ArtifactTypeResult extends Result {

	/**
	 * A primitive, so a type without an Ordinal in the JSON keeps 0.
	 */
	@SerializedName("Ordinal")
	private int ordinal;

	@VisibleForTesting
	public ArtifactTypeResult(String referenceUri, String refObjectName) {
		super(referenceUri, refObjectName);
	}

	@Override
	@NonNull
	@SuppressWarnings("null")
	public ValueWithLabel toValueWithLabel() {
		// The id and label come from Result, and the additional properties must be added to the
		// builder before create is called.
		ValueWithLabelBuilder builder = ValueWithLabel.builder().id(getId()).label(getLabel());
		setAdditionalProperties(builder);
		return builder.create();
	}

	private void setAdditionalProperties(ValueWithLabelBuilder builder) {
		setPortfolioItemTypeProperties(builder);
		setElementName(builder);
		setOptionTags(builder);
	}

	private void setOptionTags(ValueWithLabelBuilder builder) {
		if (isIteration()) {
			builder.tag(PlanningItemArtifactTypes.TIMEBOX);
		}
		if (isInternalType()) {
			builder.tag(StandardOptionTags.INTERNAL_TYPE);
		}
	}

	/**
	 * Matches the reference object name exactly, so only "Iteration" with that case earns the
	 * timebox tag.
	 */
	private boolean isIteration() {
		return "Iteration".equals(getReferenceObjectName());
	}

	private void setPortfolioItemTypeProperties(ValueWithLabelBuilder builder) {
		// Types without a type path get neither the typePath property nor the ordinal property, so
		// getTypeString then falls back to RallyType.
		String typePath = getTypePath();
		if (typePath != null) {
			builder.property("com.selvovo.connector.rally.typePath", typePath);
			setOrdinalProperty(builder);
		}
	}

	private void setOrdinalProperty(ValueWithLabelBuilder builder) {
		// An ordinal of 2 becomes the property "2", and a missing Ordinal becomes "0".
		String anOrdinal = Integer.toString(ordinal);
		builder.property("com.selvovo.connector.rally.portfolioItemOrdinal", anOrdinal);
	}

	private void setElementName(ValueWithLabelBuilder builder) {
		String elementName = getElementName();
		// The property is added only when an element name exists, so consumers must handle its
		// absence.
		if (elementName != null) {
			builder.property("com.selvovo.connector.rally.elementName", elementName);
		}
	}

	private boolean isInternalType() {
		// Compares the label with the Milestone type name from RallyType, so only that type is
		// tagged as internal.
		return RallyType.MILESTONE.getTypeName().equals(getLabel());
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(ArtifactTypeResult.class).add("name", getName())
				.add("displayName", getDisplayName()).add("elementName", getElementName()).add("ordinal", ordinal)
				.toString();
	}
}
