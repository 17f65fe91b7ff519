/*
 * Offers every project the project fetcher returns as a field option. The internal ID is the value
 * and the project name is the label, and the options are sorted by label.
 */
package com.selvovo.connector.ca.ppm.options;

import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.crud.project.CaPpmProjectFetcher;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetProjectsResponseRecord;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

public class CaPpmListProjectsOptionsOperation extends ListFieldOptionsOperation {

	@Inject
	private SoapClient soapClient;

	@Inject
	private AuthenticationStateProvider authState;

	@Override
	@Blocking
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		return new CaPpmProjectFetcher(soapClient, authState).listProjects().stream().map(this::toValueWithLabel)
				.collect(Collectors.toList());
	}

	private ValueWithLabel toValueWithLabel(CaPpmGetProjectsResponseRecord record) {
		// The numeric internal ID becomes the option value as text, so 5000123 gives "5000123".
		return ValueWithLabel.create(Long.toString(record.getInternalId()), record.getProjectName());
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		// Label order, so users see projects sorted by name regardless of the order the fetcher
		// returns.
		return OptionsOrdering.byLabel();
	}
}
