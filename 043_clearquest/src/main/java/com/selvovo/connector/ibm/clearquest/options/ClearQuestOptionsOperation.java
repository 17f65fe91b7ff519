/*
 * Fetches the choice-list values for one field from the server. The request path combines the
 * database and record type already set on the context with the field's identity. Non-empty values
 * in the response become options sorted by label. Fields not marked for listing, or whose label is
 * in a system-property blocklist, get an empty list and no request is made.
 */
package com.selvovo.connector.ibm.clearquest.options;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.clearquest.ClearQuestFieldTemplates;
import com.selvovo.connector.ibm.clearquest.ClearQuestUrl;
import com.selvovo.connector.ibm.clearquest.model.options.ClearQuestOptionsRootElement;
import com.selvovo.connector.ibm.clearquest.model.options.ClearQuestOptionsValue;
import com.selvovo.connector.ibm.clearquest.schema.ClearQuestFields;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Retrieve options for ClearQuest fields that are choice lists.
 * 
 */
public class ClearQuestOptionsOperation extends ListFieldOptionsOperation {

	@Inject
	private RestClient client;

	@Inject
	private ArtifactRepository repository;

	/**
	 * Read once, when the instance is constructed, so the system property must be set before the
	 * operation is created. Later changes are not seen.
	 */
	private final List<String> blockListedFields = getBlocklistedFields();

	@Nullable
	@Override
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		// The blocklist is matched against the field's label, not its identity, and the comparison
		// is exact string equality.
		if (field.getPropertyChecked(ClearQuestFields.SHOULD_LIST_OPTIONS) && !blockListedFields.contains(field.getLabel())) {
			// The database and record type ids of the current context select which choice list is
			// requested.
			ValueWithLabel db = getContext().getAttributeChecked(ClearQuestFieldTemplates.DB);
			ValueWithLabel type = getContext().getAttributeChecked(ArtifactFields.TYPE);

			String requestPath = new ClearQuestUrl(repository).listOptionsOfChoiceListPath(db.getId(), type.getId(),
					field.getIdentity());
			ClearQuestOptionsRootElement optionsRootElement = client.doGet(requestPath,
					ClearQuestOptionsRootElement.class);

			return getOptions(optionsRootElement);
		}
		return ImmutableList.of();
	}
	
	private List<String> getBlocklistedFields() {

		String fieldString = System.getProperty("com.selvovo.ibm.clearquest.options.optionsOperationBlocklist");
		if (Strings.isNullOrEmpty(fieldString)) {
			return ImmutableList.of();
		}
		// Splitting on a comma followed by optional whitespace turns "Owner, Priority" into
		// "Owner" and "Priority". Whitespace before the first name or at the end of a name is
		// kept, which would stop an exact label match.
		return Arrays.asList(fieldString.split(",\\s*"));

	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.byLabel();
	}

	private List<ValueWithLabel> getOptions(ClearQuestOptionsRootElement optionsRootElement) {
		List<ValueWithLabel> options = new ArrayList<ValueWithLabel>();
		for (ClearQuestOptionsValue option : optionsRootElement.getOptions()) {
			String optionValue = option.getValue();
			// Null or empty values are skipped. checkNotNull after this test only satisfies the
			// null analysis.
			if (!Strings.isNullOrEmpty(optionValue)) {
				options.add(ValueWithLabel.create(checkNotNull(optionValue)));
			}
		}
		return options;
	}
	
}
