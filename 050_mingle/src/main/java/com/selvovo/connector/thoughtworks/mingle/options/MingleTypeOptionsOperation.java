/*
 * Offers the current project's card types as options for the type field, each as its id paired
 * with its name, in the order the server returned them.
 */
package com.selvovo.connector.thoughtworks.mingle.options;

import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.thoughtworks.mingle.model.MingleCardTypes;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class MingleTypeOptionsOperation extends ListFieldOptionsOperation {

	@Inject
	private RestClient client;

	@Override
	@Blocking
	protected @Nullable List<ValueWithLabel> listOptions(Field<?> field) {
		MingleCardTypes cardTypes = client
				.doGet("projects/{#project}/card_types.xml", MingleCardTypes.class);
		// Card types without an id turn into null in the transform, so the notNull filter drops
		// them before the list is built.
		return FluentIterable.from(cardTypes.getCardTypes()).transform(new NamedItemToValueWithLabel())
				.filter(Predicates.notNull()).toList();
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		// No sorting, so the server's card type order is kept.
		return OptionsOrdering.none();
	}

}
