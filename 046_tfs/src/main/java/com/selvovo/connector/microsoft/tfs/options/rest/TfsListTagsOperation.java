/*
 * Lists the work item tags of the current project as options, with the tag id as value and the tag
 * name as label, sorted by label. The REST call is made only when the server supports writeable
 * tags; otherwise the list stays empty.
 */
package com.selvovo.connector.microsoft.tfs.options.rest;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsRestUrlUtils;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemTag;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemTags;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class TfsListTagsOperation extends ListFieldOptionsOperation {

	@Inject
	private RestClient restClient;

	@Inject
	private ArtifactRepository repository;

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	@Nullable
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		List<ValueWithLabel> options = new ArrayList<ValueWithLabel>();

		if (TfsServerCapabilities.supportsWriteableTags(repositoryStateProvider)) {
			
			// Holds the API base URL built from the repository and the context's collection and
			// project; both context values must be set.
			String projectName = TfsRestUrlUtils.getApiBaseUrl(repository,
					getContext().getAttributeChecked(TfsFieldTemplates.COLLECTION),
					getContext().getAttributeChecked(ArtifactFields.PROJECT));
			// The base URL fills the first placeholder, giving a path such as {base}/wit/tags with
			// the fixed api-version query.
			String requestUrl = UriUtil.replaceUriVariables("/{0:unencoded}/wit/tags?api-version=6.0-preview.1",
					projectName);
			// Each returned tag becomes one option.
			TfsWorkItemTags tags = restClient.doGet(requestUrl, TfsWorkItemTags.class);
			for (TfsWorkItemTag tag : tags.getTags()) {
				options.add(ValueWithLabel.create(tag.getId(), tag.getName()));
			}
		}

		// Returns an empty list, not null, when tags are unsupported.
		return options;
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.byLabel();
	}

}
