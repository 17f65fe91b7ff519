/*
 * Lists the allowed values of a custom field. It fetches every property definition of the current
 * project, picks the one whose name equals the field label, and returns that definition's values
 * in server order.
 */
package com.selvovo.connector.thoughtworks.mingle.options;

import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.connector.thoughtworks.mingle.model.MinglePropertiesResponse;
import com.selvovo.connector.thoughtworks.mingle.model.MingleProperty;
import com.selvovo.connector.thoughtworks.mingle.model.MinglePropertyValue;
import com.selvovo.connector.thoughtworks.mingle.model.MinglePropertyValueDetails;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class MingleCustomFieldOptionsOperation extends ListFieldOptionsOperation {

	@Inject
	private RestClient client;

	@Override
	@Blocking
	protected @Nullable List<ValueWithLabel> listOptions(Field<?> field) {

		// The project placeholder is filled in by the REST client, so this runs within a project
		// context.
		List<MingleProperty> properties = client.doGet("projects/{#project}/property_definitions.xml",
				MinglePropertiesResponse.class).getProperties();
		List<MinglePropertyValue> propertyValues = findPropertyValues(properties, field);
		return ValueWithLabels.fromObjects(propertyValues);
	}

	private List<MinglePropertyValue> findPropertyValues(List<MingleProperty> properties, Field<?> field) {
		// Guava Optional.get throws IllegalStateException when no property's name equals the field
		// label.
		MingleProperty property = FluentIterable.from(properties).firstMatch(new MatchesField(field)).get();
		// Fails with NullPointerException when the matched property has no property_value_details
		// element.
		MinglePropertyValueDetails details = Preconditions.checkNotNull(property.getPropertyValueDetails());
		return details.getPropertyValues();
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		// No sorting, so options keep the order of the value list the server returned.
		return OptionsOrdering.none();
	}

}
