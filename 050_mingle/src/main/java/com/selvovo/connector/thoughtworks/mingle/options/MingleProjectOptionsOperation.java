/*
 * Offers the server's projects as options for the project field, keeping only real, non-template
 * projects with an identifier, each as its identifier paired with its name, sorted by label.
 */
package com.selvovo.connector.thoughtworks.mingle.options;

import com.google.common.collect.FluentIterable;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.thoughtworks.mingle.model.MingleProjects;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class MingleProjectOptionsOperation extends ListFieldOptionsOperation {

	@Inject
	private RestClient client;

	@Override
	@Blocking
	protected @Nullable List<ValueWithLabel> listOptions(Field<?> field) {
		MingleProjects projects = client.doGet("projects.xml", MingleProjects.class);
		// Filtering first means every project that reaches the transform has a non-empty id, so no
		// null entries result.
		return FluentIterable.from(projects.getProjects()).filter(new IsValidProject())
				.transform(new NamedItemToValueWithLabel()).toList();
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		// Options are sorted by their displayed label rather than kept in server order.
		return OptionsOrdering.byLabel();
	}

}
