/*
 * Lists options for a field of an existing issue. It requests the issue with edit metadata, asking
 * only for the effective field, which is the parent field for a cascading dependent field.
 * JiraAllowedValuesConverter then picks the allowed values from that metadata. When the edit
 * metadata is empty and the field is not a dependent one, options are built from the field's
 * current value instead.
 */
package com.selvovo.connector.atlassian.jira.options;

import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.convert.JiraValueWithLabelMapValueExtractor;
import com.selvovo.connector.atlassian.jira.model.JiraRetrieveIssueResponse;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class JiraListFieldOperationExistingArtifact extends ListFieldOptionsOperation {
	@Inject
	private RestClient client;

	@Blocking
	@Override
	protected @Nullable List<ValueWithLabel> listOptions(Field<?> field) {
		JiraAllowedValuesConverter allowedValuesConverter = new JiraAllowedValuesConverter(getContext());
		Field<?> effectiveField = allowedValuesConverter.effectiveField(field);
		// The {1} argument is filled with the effective field's identity, so the fields parameter
		// names only that field.
		RestRequest request = client.createGet("{#basepath}/issue/{#id}?expand=editmeta&fields={1}",
				effectiveField.getIdentity());
		JiraRetrieveIssueResponse response = request.execute(JiraRetrieveIssueResponse.class).getPayload();
		// Fields whose identity contains "$dependent" never take this path. They go to the
		// converter, which returns an empty list when no edit metadata matches.
		if (response.getEditFields().isEmpty() && effectiveFieldOptionsNotApplicable(field)) {
			return getOptionsForReadOnlyIssue(effectiveField, response);
		}
		return allowedValuesConverter.listValues(field, response.getEditFields());
	}

	private boolean effectiveFieldOptionsNotApplicable(Field<?> field) {
		return !field.getIdentity().contains("$dependent");
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		// Order preserved from server
		return OptionsOrdering.none();
	}

	protected List<ValueWithLabel> getOptionsForReadOnlyIssue(Field<?> field, JiraRetrieveIssueResponse response) {
		// A list of maps yields one option per convertible entry, and a single map yields at most
		// one option. Empty lists, lists of non-maps, other types and null all give an empty list.
		Object currentValue = response.getValue(field.getIdentity());
		if (currentValue instanceof List<?>) {
			if (isNestedMap((List<?>) currentValue)) {
				@SuppressWarnings("unchecked") // isNestedMap returns false for empty lists. If the list is not empty
				// we can assume is a list of maps.
				List<Map<String, String>> currentValueList = (List<Map<String, String>>) currentValue;
				// Entries the extractor cannot turn into an option come back null and are dropped.
				return currentValueList.stream()
						.map(c -> getOptionFromCurrentValue(field, c))
						.filter(Objects::nonNull)
						.collect(Collectors.toList());
			}
		} else if (currentValue instanceof Map) {
			@SuppressWarnings("unchecked") // A map value is assumed to be a Map of <String,String>
			Map<String, String> currentValueMap = (Map<String, String>) currentValue;
			ValueWithLabel option = getOptionFromCurrentValue(field, currentValueMap);
			if (option != null) {
				return Collections.singletonList(option);
			}
		}
		return Collections.emptyList();
	}

	private boolean isNestedMap(List<?> currentValue) {
		// Conservatively assuming no match if list is empty.
		return !currentValue.isEmpty() && currentValue.get(0) instanceof Map<?, ?>;
	}

	private @Nullable ValueWithLabel getOptionFromCurrentValue(Field<?> field, Map<String, String> currentValue) {
		// A new extractor is created for each value converted.
		return new JiraValueWithLabelMapValueExtractor().toValueWithLabel(field, currentValue);
	}
}
