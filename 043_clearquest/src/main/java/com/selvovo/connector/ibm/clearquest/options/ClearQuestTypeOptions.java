/*
 * Lists the record types of the selected ClearQuest database as options by fetching a record type
 * feed for that database. Only entries with a title and an id that are not stateless and are
 * submittable are kept. Each kept entry becomes an option whose value is the id and whose label is
 * the title, sorted by label.
 */
package com.selvovo.connector.ibm.clearquest.options;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.clearquest.ClearQuestUrl;
import com.selvovo.connector.ibm.clearquest.model.RecordTypeFeed;
import com.selvovo.connector.ibm.clearquest.model.RecordTypeFeedEntry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class ClearQuestTypeOptions extends ListFieldOptionsOperation {

	@Inject
	private RestClient client;

	@Inject
	private ArtifactRepository repository;

	@Override
	protected @Nullable
	List<ValueWithLabel> listOptions(Field<?> field) {
		// The database comes from a shared helper instead of a context attribute read here; only
		// its id is used to build the feed path.
		ValueWithLabel db = ClearQuestLegacySchemaOptionsUtil.getDbField(getContext());
		String request = new ClearQuestUrl(repository).typeOptionsPath(db.getId());
		RecordTypeFeed feed = client.doGet(request, RecordTypeFeed.class);
		return getOptions(feed);
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.byLabel();
	}

	private List<ValueWithLabel> getOptions(RecordTypeFeed feed) {
		List<ValueWithLabel> options = new ArrayList<ValueWithLabel>();

		for (RecordTypeFeedEntry entry : feed.getEntries()) {
			String title = entry.getTitle();
			@Nullable
			String id = entry.getId();
			Boolean stateless = entry.isStateless();
			Boolean submittable = entry.isSubmittable();

			if (isSupportedType(title, id, stateless, submittable)) {
				// isSupportedType has already rejected a null id, so checkNotNull here only
				// satisfies the null analysis.
				options.add(ValueWithLabel.create(Preconditions.checkNotNull(id), title));
			}
		}

		return options;
	}

	private boolean isSupportedType(String title, @Nullable String id, Boolean stateless, Boolean submittable) {
		// Comparing with Boolean.FALSE and Boolean.TRUE counts a null flag as unsupported, so an
		// entry that lacks either flag is dropped.
		return !Strings.isNullOrEmpty(title) && !Strings.isNullOrEmpty(id) && Boolean.FALSE.equals(stateless)
				&& Boolean.TRUE.equals(submittable);
	}

}
