/*
 * Lists the tag names available on the server by sending one GET to /api/tags/all through the REST
 * client with a Gson response processor. The returned map's values are each read as a map; only
 * those holding a "tag" key become options, and the string form of that key's value is used as the
 * option. A not-found response gives an empty list instead of an error. The result is immutable
 * and follows the map's iteration order.
 */
package com.selvovo.connector.versionone.options;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.versionone.VersionOneGsonResponseProcessor;
import com.selvovo.connector.versionone.model.VersionOneListTagsResponse;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * List the tags on the external system that are available for use by a task. The return is in the list of
 * {@link ValueWithLabel} format that the task can associate with.
 */
public class VersionOneListTagOptionsOperation extends ListFieldOptionsOperation {

	private static final String TAG_NAME_KEY = "tag";

	@Inject
	private RestClient client;

	@Override
	@Nullable
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		final Map<String, Object> tags = getTags();

		// The outer map keys are ignored. Each value must itself be a map, or the unchecked cast
		// in entryToFieldMap fails with ClassCastException, and any entry without a "tag" key is
		// dropped.
		final List<ValueWithLabel> displayTags = tags.entrySet().stream() //
				.filter(entry -> entryIsValidTag(entryToFieldMap(entry))) //
				.map(entry -> ValueWithLabel.create(getTagName(entryToFieldMap(entry)))) //
				.collect(Collectors.toList()); //
		// The copy makes the returned list unmodifiable for callers.
		return ImmutableList.copyOf(displayTags);
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> entryToFieldMap(Map.Entry<String, Object> entry) {
		return (Map<String, Object>) entry.getValue();
	}

	private boolean entryIsValidTag(Map<String, Object> tagInfoEntryFields) {
		return tagInfoEntryFields.containsKey(TAG_NAME_KEY);
	}

	private String getTagName(Map<String, Object> tagInfoEntryFields) {
		return tagInfoEntryFields.get(TAG_NAME_KEY).toString();
	}

	/**
	 * Only ArtifactNotFoundException is caught; any other request failure propagates to the
	 * caller.
	 */
	protected Map<String, Object> getTags() {
		Map<String, Object> tags;
		try {
			VersionOneListTagsResponse response = client.with(new VersionOneGsonResponseProcessor()) //
					.createGet("/api/tags/all") //
					.execute(VersionOneListTagsResponse.class)
					.getPayload();
			tags = response.getTagList();
		} catch (final ArtifactNotFoundException anfe) {
			tags = Collections.emptyMap();
		}
		return tags;
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.none();
	}
}
