/*
 * Converts a ValueWithLabel to and from a JSON object with id, label, an optional properties
 * object and an optional tags array, using Gson's streaming reader and writer. Writing emits id
 * and label first, sorts property keys, and leaves out properties or tags when they are empty.
 * Reading relies on that order: it demands id then label, takes properties and tags in any order,
 * rejects any other name, and maps tag identities back through a static table.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.common.base.Preconditions;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.selvovo.artifacts.timetracking.TimeTrackingArtifactTypes;
import com.selvovo.artifacts.types.StandardOptionTag;
import com.selvovo.artifacts.types.StandardOptionTags;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabelBuilder;
import com.selvovo.artifacts.types.planningitem.PlanningItemArtifactTypes;
import com.selvovo.artifacts.types.releasemanagement.ReleaseManagementArtifactTypes;
import com.selvovo.artifacts.types.releasemanagement.ReleaseStatus;
import com.selvovo.artifacts.types.testmanagement.TestManagementArtifactTypes;
import com.selvovo.artifacts.types.testmanagement.TestStatus;
import com.selvovo.artifacts.versioncontrol.VersionControlArtifactTypes;
import com.selvovo.internal.artifacts.types.DefaultValueWithLabel;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.jdt.annotation.Nullable;

public class ValueWithLabelTypeAdapter extends TypeAdapter<ValueWithLabel> {

	private static final String NAME_PROPERTIES = "properties";
	private static final String NAME_LABEL = "label";
	private static final String NAME_ID = "id";
	private static final String NAME_TAGS = "tags";

	/**
	 * Lookup from identity string to tag, built once from the values of eight tag families.
	 * Collectors.toMap throws IllegalStateException on a repeated key, so two tags sharing an
	 * identity would make class initialization fail.
	 */
	private static final Map<String, StandardOptionTag> STANDARD_OPTION_TAGS_BY_ID = Stream
			.of(StandardOptionTags.values(), //
					TestManagementArtifactTypes.values(), //
					TestStatus.values(), //
					VersionControlArtifactTypes.values(), //
					ReleaseManagementArtifactTypes.values(), //
					ReleaseStatus.values(), //
					TimeTrackingArtifactTypes.values(), //
					PlanningItemArtifactTypes.values() //
					)
			.flatMap(Arrays::stream)
			.collect(Collectors.toMap(t -> t.getIdentity(), t -> t));

	@Override
	public void write(JsonWriter out, @Nullable ValueWithLabel value) throws IOException {
		if (value == null) {
			out.nullValue();
			return;
		}

		out.beginObject();

		out.name(NAME_ID);
		out.value(value.getId());

		out.name(NAME_LABEL);
		out.value(value.getLabel());
		// This cast means write accepts only DefaultValueWithLabel instances, because properties
		// are read from that class; any other ValueWithLabel implementation raises
		// ClassCastException here.
		DefaultValueWithLabel valueWithLabel = (DefaultValueWithLabel) value;
		writeProperties(out, valueWithLabel.getProperties());
		writeTags(out, value.getTags());
		out.endObject();

	}

	private void writeProperties(JsonWriter out, Map<String, String> properties) throws IOException {
		// An empty map writes no key at all, and read starts from an empty map, so the round trip
		// still yields no properties.
		if (!properties.isEmpty()) {
			out.name(NAME_PROPERTIES);
			out.beginObject();
			List<String> keys = new ArrayList<String>(properties.keySet());
			// Sorting makes the output independent of the map's iteration order: {b=1, a=2} is
			// always written as a then b.
			Collections.sort(keys); // normalized key order
			for (String key : keys) {
				out.name(key);
				out.value(properties.get(key));
			}
			out.endObject();
		}
	}

	private void writeTags(JsonWriter out, Set<StandardOptionTag> tags) throws IOException {
		if (!tags.isEmpty()) {
			out.name(NAME_TAGS);
			out.beginArray();
			// Tags follow the set's iteration order and are not sorted, unlike property keys.
			for (StandardOptionTag tag : tags) {
				out.value(tag.getIdentity());
			}
			out.endArray();
		}
	}

	@Override
	@Nullable
	public ValueWithLabel read(JsonReader in) throws IOException {
		JsonToken peek = in.peek();
		if (peek == JsonToken.NULL) {
			in.nextNull();
			return null;
		}

		in.beginObject();
		// checkState throws IllegalStateException unless the first name is id, so an object that
		// lists label before id is rejected even though it holds the same data.
		Preconditions.checkState(in.nextName().equals(NAME_ID));
		String id = in.nextString();
		Preconditions.checkState(in.nextName().equals(NAME_LABEL));
		String label = in.nextString();

		Map<String, String> properties = new HashMap<>();
		Set<StandardOptionTag> tags = new HashSet<>();
		while (in.hasNext()) {
			readOptionalNextItem(in, properties, tags);
		}
		in.endObject();

		ValueWithLabelBuilder builder = ValueWithLabel.builder().id(id).label(label).properties(properties);
		for (StandardOptionTag tag : tags) {
			builder.tag(tag);
		}
		return builder.create();
	}

	private void readOptionalNextItem(JsonReader in, Map<String, String> properties, Set<StandardOptionTag> tags)
			throws IOException {
		if (in.peek() == JsonToken.NAME) {
			String name = in.nextName();
			if (NAME_PROPERTIES.equals(name)) {
				readProperties(in, properties);
			} else if (NAME_TAGS.equals(name)) {
				readTags(in, tags);
			} else {
				// Any name other than properties or tags fails the whole read, so extra fields are
				// not skipped.
				throw new IllegalStateException(MessageFormat.format("{0} is not a valid property name", name));
			}
		}
	}

	private void readProperties(JsonReader in, Map<String, String> properties) throws IOException {
		in.beginObject();
		while (in.hasNext()) {
			String key = in.nextName();
			// A repeated key, or a second properties block, writes into the same map, so later
			// entries replace earlier ones.
			properties.put(key, in.nextString());
		}
		in.endObject();
	}

	private void readTags(JsonReader in, Set<StandardOptionTag> tags) throws IOException {
		in.beginArray();
		while (in.hasNext()) {
			String tagId = in.nextString();
			// Identities missing from the table are skipped without error, and because tags is a
			// set, a known identity listed twice yields one tag.
			if (STANDARD_OPTION_TAGS_BY_ID.containsKey(tagId)) {
				tags.add(STANDARD_OPTION_TAGS_BY_ID.get(tagId));
			}
		}
		in.endArray();
	}
}
