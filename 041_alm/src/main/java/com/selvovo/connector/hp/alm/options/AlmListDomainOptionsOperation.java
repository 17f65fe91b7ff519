/*
 * Lists every domain the server returns from /rest/domains as an option, building each option from
 * the domain name alone and keeping the order the server gives. It reads nothing from the context
 * and ignores the field argument.
 */
package com.selvovo.connector.hp.alm.options;

import com.google.common.collect.Lists;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.model.Domain;
import com.selvovo.connector.hp.alm.model.Domains;

import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class AlmListDomainOptionsOperation extends ListFieldOptionsOperation {

	@Inject
	private RestClient client;

	@Blocking
	@Nullable
	@Override
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		// This needs no domain or project from the context, because domains are the top level that
		// the other lookups depend on.
		Domains domains = (Domains) client.doGet("/rest/domains", Domains.class);
		List<ValueWithLabel> options = Lists.newArrayList();
		for (Domain domain : domains.getDomains()) {
			options.add(ValueWithLabel.create(domain.getName()));
		}
		return options;
	}

}
