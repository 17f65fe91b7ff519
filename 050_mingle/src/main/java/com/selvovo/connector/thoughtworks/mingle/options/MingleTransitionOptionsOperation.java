/*
 * Lists a Mingle project's transitions as field options. Each option carries the names of the
 * properties that transition makes optional or required. listOptions fetches the transitions over
 * REST and maps each one through TRANSFORM_TRANSITION_TO_VALUE. That function attaches a property
 * map built by collectTransitionProperties. IsFieldPropertyOfTransition later splits the
 * tab-joined name lists in that map back apart.
 */
package com.selvovo.connector.thoughtworks.mingle.options;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Iterables;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.thoughtworks.mingle.MingleUrlBuilder;
import com.selvovo.connector.thoughtworks.mingle.model.MingleTransition;
import com.selvovo.connector.thoughtworks.mingle.model.MingleTransitionPropertyDefinition;
import com.selvovo.connector.thoughtworks.mingle.model.MingleTransitionPropertyDefinitions;
import com.selvovo.connector.thoughtworks.mingle.model.MingleTransitions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class MingleTransitionOptionsOperation extends ListFieldOptionsOperation {

	@Inject
	private RestClient client;

	/**
	 * The value is the transition id as a string and the label is its name, so id 7 named "Close"
	 * gives value "7" and label "Close". A null transition maps to null.
	 */
	private final Function<MingleTransition, ValueWithLabel> TRANSFORM_TRANSITION_TO_VALUE = new Function<MingleTransition, ValueWithLabel>() {

		@Override
		@Nullable
		public ValueWithLabel apply(@Nullable MingleTransition input) {
			if (input == null) {
				return null;
			}
			String value = input.getName();
			return ValueWithLabel.create(
					Preconditions.checkNotNull(Integer.valueOf(input.getId())).toString(),
					Preconditions.checkNotNull(value),
					collectTransitionProperties(input));
		}
	};

	@Blocking
	@Override
	protected List<ValueWithLabel> listOptions(Field<?> field) {

		// The URL is scoped to the project from the operation context, and the GET blocks until
		// the transitions arrive.
		String url = new MingleUrlBuilder().forProject(getContext()).buildGetTransitionsUrl();

		MingleTransitions transitionsResponse = client.doGet(url, MingleTransitions.class);

		return FluentIterable.from(transitionsResponse.getTransitions()).transform(
				TRANSFORM_TRANSITION_TO_VALUE).toList();

	}

	/**
	 * These keys must match the ones IsFieldPropertyOfTransition reads. Optional and required
	 * names go under separate keys and are merged again there.
	 */
	private Map<String, String> collectTransitionProperties(MingleTransition input) {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("com.selvovo.connector.thoughtworks.mingle.transitionId", Integer.toString(input.getId()));
		properties.put("com.selvovo.connector.thoughtworks.mingle.transitionOptionalIds",
				collectPropertyIds(input.getOptionalProperties()));
		properties.put("com.selvovo.connector.thoughtworks.mingle.transitionRequiredIds",
				collectPropertyIds(input.getRequiredProperties()));
		return properties;
	}

	/**
	 * Joins definition names with tabs, so Status and Owner give "Status\tOwner". A null
	 * definition throws NullPointerException.
	 */
	private static String collectPropertyIds(MingleTransitionPropertyDefinitions transitionProperties) {
		return Joiner.on("\t").join(
				Iterables.transform(transitionProperties.getProperties(),
						new Function<MingleTransitionPropertyDefinition, String>() {

							@Override
							public String apply(
									@Nullable MingleTransitionPropertyDefinition input) {
								return Preconditions.checkNotNull(input).getName();
							}
						}));
	}

}
