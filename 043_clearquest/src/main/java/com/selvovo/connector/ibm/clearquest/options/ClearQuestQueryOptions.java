/*
 * Lists the saved queries of the context's database as options. Starting from the database's query
 * folder, it fetches each folder feed and recurses into subfolders. Each query is labelled with
 * its folder path, and the id taken from its URL is used as the value.
 */
package com.selvovo.connector.ibm.clearquest.options;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.clearquest.ClearQuestUrl;
import com.selvovo.connector.ibm.clearquest.ClearQuestUtil;
import com.selvovo.connector.ibm.clearquest.model.Query;
import com.selvovo.connector.ibm.clearquest.model.QueryFolder;
import com.selvovo.connector.ibm.clearquest.model.QueryFolderFeed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class ClearQuestQueryOptions extends ListFieldOptionsOperation {

	@Inject
	private RestClient client;

	@Inject
	private ArtifactRepository repository;

	@Nullable
	@Override
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		ValueWithLabel db = ClearQuestLegacySchemaOptionsUtil.getDbField(getContext());
		String folderPath = new ClearQuestUrl(repository).queryFolderPath(db.getId());
		return getQueries("", folderPath);
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.byLabel();
	}

	/**
	 * Walks the folders depth-first with one GET per folder. The label accumulates folder titles
	 * separated by "/", so query "Open" inside folder "Team" becomes "Team/Open". Queries at the
	 * root get no prefix because the first call passes an empty label.
	 */
	private List<ValueWithLabel> getQueries(String label, String folderPath) {
		QueryFolderFeed feed = client.doGet(folderPath, QueryFolderFeed.class);
		List<ValueWithLabel> values = new ArrayList<ValueWithLabel>();
		List<Query> queries = feed.getQueries();
		for (Query query : queries) {
			String title = label.concat(query.getTitle());
			// Folders are detected by runtime type. A QueryFolder contributes only its contents
			// and never an option of its own.
			if (query instanceof QueryFolder) {
				values.addAll(getQueries(title.concat("/"), query.getUrl()));
			} else {
				String queryId = ClearQuestUtil.getIdFromUri(query.getUrl());
				values.add(ValueWithLabel.create(queryId, title));
			}
		}
		return values;
	}

}
