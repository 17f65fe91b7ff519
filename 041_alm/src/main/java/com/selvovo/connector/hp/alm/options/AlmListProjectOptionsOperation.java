/*
 * Lists the projects in the domain chosen in the context by calling
 * /rest/domains/{domain}/projects. It builds one option per project from its name alone, in the
 * order the server returns them.
 */
package com.selvovo.connector.hp.alm.options;

import com.google.common.collect.Lists;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.AlmFieldTemplates;
import com.selvovo.connector.hp.alm.model.Project;
import com.selvovo.connector.hp.alm.model.Projects;

import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class AlmListProjectOptionsOperation extends ListFieldOptionsOperation {

	@Inject
	private RestClient client;

	@Blocking
	@Nullable
	@Override
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		// A domain must already be chosen; getAttributeChecked enforces this before any request is
		// made, which is why the project list depends on the domain list.
		String domain = ((ValueWithLabel) getContext().getAttributeChecked(AlmFieldTemplates.DOMAIN)).getId();
		Projects projects = client.createGet("/rest/domains/{domain}/projects", domain).execute(Projects.class)
				.getPayload();

		List<ValueWithLabel> options = Lists.newArrayList();
		for (Project project : projects.getProjects()) {
			options.add(ValueWithLabel.create(project.getName()));
		}
		return options;
	}

}
