/*
 * Offers the filters returned by the JIRA favourite-filter endpoint as options. They are fetched
 * with one blocking GET and left in server order instead of being sorted.
 */
package com.selvovo.connector.atlassian.jira.options;

import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.connector.atlassian.jira.model.JiraFavoriteFilter;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

public class JiraListFavoriteFilterOperation extends ListFieldOptionsOperation {

	@Inject
	private RestClient client;

	@Blocking
	@Override
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		// The response is read as an array, and each element becomes one labelled option.
		JiraFavoriteFilter[] filters = client.doGet("{#basepath}/filter/favourite", JiraFavoriteFilter[].class);
		return ValueWithLabels.fromObjects(filters);
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		// Order preserved from server
		return OptionsOrdering.none();
	}
}
