/*
 * Fetches the transitions available for the current card and turns each one into a Transition.
 * Each Transition gets its own field schema, built from the property definitions the transition
 * carries, and then its id and label set through the entity conversions.
 */
package com.selvovo.connector.thoughtworks.mingle.options;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.TransitionFields;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.spi.transition.ListArtifactTransitionsOperation;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.TransitionBuilder;
import com.selvovo.connector.thoughtworks.mingle.model.MingleTransition;
import com.selvovo.connector.thoughtworks.mingle.model.MingleTransitions;
import com.selvovo.connector.thoughtworks.mingle.schema.MingleTransitionSchemaBuilder;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class MingleListArtifactTransitionsOperation extends ListArtifactTransitionsOperation {

	@Inject
	private RestClient client;

	@Inject
	private Conversions conversions;

	@Override
	@Blocking
	protected @Nullable List<Transition> listTransitions(Artifact artifact) {
		// Project and card number come from the request context through the placeholders in the
		// path.
		List<MingleTransition> mingleTransitions = client.doGet(
				"projects/{#project}/cards/{#$number}/transitions.xml", MingleTransitions.class).getTransitions();
		// One Transition per transition element, in the order the server listed them.
		return mingleTransitions.stream().map(this::buildTransition).collect(Collectors.toList());
	}

	private Transition buildTransition(MingleTransition transition) {
		// A new schema builder is used for each transition, so fields from one transition's
		// properties never mix with another's.
		List<Field<?>> fields = new MingleTransitionSchemaBuilder().buildSchemaFields(transition.getProperties());

		// The builder must hold the schema fields before the conversion is made from it, since
		// values are applied to fields of that builder.
		TransitionBuilder builder = newTransitionBuilder(fields);
		ToEntityValueConversion conversion = conversions.forEntity(builder);
		// The transition id fills the ID field and its name fills LABEL; both go through the same
		// conversion.
		conversion.convert(transition.getId()).applyTo(TransitionFields.ID);
		conversion.convert(transition.getName()).applyTo(TransitionFields.LABEL);
		return builder.create();
	}
}
