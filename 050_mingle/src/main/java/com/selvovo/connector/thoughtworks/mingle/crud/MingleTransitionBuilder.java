/*
 * Builds the request body that executes a workflow transition on one card. The constructor turns
 * the delta into a transition and picks a value conversion for it. build then sets the transition
 * id and the card number from the artifact handle and adds properties. Properties come from two
 * sources: the fields the delta changed, and every required transition field that is neither the
 * transition id nor its label. Each one is converted to a string and keyed by the field label.
 */
package com.selvovo.connector.thoughtworks.mingle.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicate;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.schema.TransitionFields;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.TransitionDelta;
import com.selvovo.connector.thoughtworks.mingle.model.MinglePostTransition;
import com.selvovo.connector.thoughtworks.mingle.schema.MingleFieldTemplates;

import java.util.HashSet;
import java.util.Set;

public class MingleTransitionBuilder {

	/**
	 * Matches every field except the transition id and label, so the required-field rule below
	 * never turns those two into card properties.
	 */
	private static final FieldPredicate NOT_TRANSITION_METADATA = FieldPredicates.not(FieldPredicates.or(
			FieldPredicates.standardField(StandardFields.TRANSITION_ID),
			FieldPredicates.standardField(StandardFields.TRANSITION_LABEL)));

	/**
	 * Required fields are sent even when the delta left them unchanged.
	 */
	private static final FieldPredicate MUST_SEND_FIELD = FieldPredicates.and(FieldPredicates.required(),
			NOT_TRANSITION_METADATA);

	private final TransitionDelta delta;
	private final Transition transition;
	private final ToModelValueConversion conversion;
	private final ArtifactHandle artifactHandle;

	public MingleTransitionBuilder(TransitionDelta delta, ArtifactHandle artifactHandle, Conversions conversions) {
		this.delta = delta;
		this.artifactHandle = artifactHandle;
		transition = delta.toTransition();
		conversion = conversions.forEntity(transition);
	}

	public MinglePostTransition build() {
		MinglePostTransition mingleTransition = new MinglePostTransition();
		// getAttributeChecked is used for both values, so build relies on the transition having an
		// id and the handle having a card number.
		mingleTransition.setTransitionId(transition.getAttributeChecked(TransitionFields.ID));
		mingleTransition.setCardNumber(artifactHandle.getAttributeChecked(MingleFieldTemplates.NUMBER));

		addFields(mingleTransition);
		return mingleTransition;
	}

	private void addFields(MinglePostTransition mingleTransition) {
		// A set merges the two sources, so a field that is both changed and required is converted
		// and added only once. Because it is a HashSet, the order of properties in the request is
		// unspecified.
		Set<Field<?>> fieldsToInclude = new HashSet<>();
		fieldsToInclude.addAll(delta.getChangedFields());
		fieldsToInclude.addAll(FieldIterable.from(transition).filter(MUST_SEND_FIELD).toSet());
		fieldsToInclude.forEach(f -> convertToProperty(mingleTransition, f));
	}

	private void convertToProperty(MinglePostTransition mingleTransition, Field<?> field) {
		// Each value is converted to its String form, because the property element carries plain
		// text.
		String value = conversion.convertValueOf(field).to(String.class);
		mingleTransition.addProperty(field.getLabel(), value);
	}

}
