/*
 * Builds board column options for the context's collection and project with one GET of the work
 * board columns endpoint. Each returned column name becomes one option, and the server's order is
 * kept because no sorting is applied.
 */
package com.selvovo.connector.microsoft.tfs.options.rest;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsRestUrlUtils;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsBoardColumn;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsBoardColumns;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class TfsListBoardColumnOptionsOperation extends ListFieldOptionsOperation {

	@Inject
	private RestClient restClient;

	@Inject
	private ArtifactRepository repository;

	@Nullable
	@Override
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		// A new list is built on each call and filled in the order of the REST response.
		final List<ValueWithLabel> options = new ArrayList<>();
		final String baseUrl = TfsRestUrlUtils.getApiBaseUrl(repository, getContext().getAttributeChecked(
				TfsFieldTemplates.COLLECTION), getContext().getAttributeChecked(ArtifactFields.PROJECT));
		// The base URL is substituted unencoded so its path separators survive, and the request
		// pins api-version 2.0.
		final String url = UriUtil.replaceUriVariables("/{0:unencoded}/work/boardcolumns?api-version=2.0", baseUrl);
		final TfsBoardColumns tfsColumns = restClient.doGet(url, TfsBoardColumns.class);
		// An empty column list from the server yields an empty option list.
		for (final TfsBoardColumn column : tfsColumns.getColumns()) {
			options.add(ValueWithLabel.create(column.getName()));
		}

		return options;
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		// No ordering is applied, so options keep the column order returned by the server.
		return OptionsOrdering.none();
	}

}
