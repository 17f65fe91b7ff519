/*
 * Lists a field's selectable options by handing the field to a fetcher built from the injected
 * REST client and this operation's context; the call is marked as blocking.
 */
package com.selvovo.connector.versionone.options;

import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class VersionOneOptionsOperation extends ListFieldOptionsOperation {

	@Inject
	private RestClient client;

	@Blocking
	@Nullable
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		return new VersionOneOptionsFetcher(client, getContext()).fetchOptions(field);
	}
}
