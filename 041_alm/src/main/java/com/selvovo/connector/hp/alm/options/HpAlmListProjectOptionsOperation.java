/*
 * Lists the names of the projects in the current domain as options, fetched with one GET and
 * sorted by label. Each option is created from the project name alone.
 */
package com.selvovo.connector.hp.alm.options;

import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.model.Project;
import com.selvovo.connector.hp.alm.model.Projects;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class HpAlmListProjectOptionsOperation extends ListFieldOptionsOperation {

	@Inject
	private RestClient client;

	@Override
	@Blocking
	@Nullable
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		// No arguments are passed for the {#domain} placeholder; the response's projects are
		// mapped to names and then to options in server order, before sorting.
		return client.doGet("/rest/domains/{#domain}/projects", Projects.class).getProjects().stream()
				.map(Project::getName).map(ValueWithLabel::create).collect(Collectors.toList());
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.byLabel();
	}

}
