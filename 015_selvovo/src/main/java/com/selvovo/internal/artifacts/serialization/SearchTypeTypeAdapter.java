/*
 * Writes a SearchType as an object with "id" and "label" and, only when they are non-null,
 * "description" and "standardSearchType" (as the enum's toString); a null SearchType becomes a
 * JSON null. Reading accepts these four names in any order and creates the SearchType. A
 * "standardSearchType" of "QUERY_LANGUAGE" short-circuits to a predefined search type and ignores
 * the other fields.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.common.base.Preconditions;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.StandardSearchType;
import com.selvovo.internal.artifacts.search.DefaultQueryLanguageSearchDefinitionFactory;

import java.io.IOException;
import java.util.Arrays;

import org.eclipse.jdt.annotation.Nullable;

public class SearchTypeTypeAdapter extends TypeAdapter<SearchType> {

	@Override
	public void write(JsonWriter out, @Nullable SearchType value) throws IOException {
		if (value != null) {
			writeSearchType(out, value);
		} else {
			out.nullValue();
		}
	}

	private void writeSearchType(JsonWriter out, SearchType value) throws IOException {
		out.beginObject();
		out.name("id").value(value.getId());
		out.name("label").value(value.getLabel());
		String description = value.getDescription();
		if (description != null) {
			out.name("description").value(description);
		}
		StandardSearchType standardSearchType = value.getStandardSearchType();
		if (standardSearchType != null) {
			out.name("standardSearchType").value(standardSearchType.toString());
		}
		out.endObject();
	}

	@Override
	public SearchType read(JsonReader in) throws IOException {
		in.beginObject();
		String id = null;
		String label = null;
		String description = null;
		StandardSearchType standardSearchType = null;
		while (in.hasNext()) {
			String name = in.nextName();
			switch (name) {
			case "id":
				id = in.nextString();
				break;
			case "label":
				label = in.nextString();
				break;
			case "description":
				description = in.nextString();
				break;
			case "standardSearchType":
				String type = in.nextString();

				if ("QUERY_LANGUAGE".equals(type)) {
					// a query language type is mapped to the predefined query language search type
					in.endObject();
					return DefaultQueryLanguageSearchDefinitionFactory.QUERY_LANGUAGE_SEARCH_TYPE;
				} else {
					// Unknown enum names are dropped instead of making valueOf throw; for example,
					// "FOO" yields a SearchType with a null standard type.
					if (isExistingStandardSearchType(type)) {
						standardSearchType = StandardSearchType.valueOf(type);
					}
				}
				break;
			}
		}
		in.endObject();
		// id and label are required; if either is missing, checkNotNull throws
		// NullPointerException.
		return SearchType.create(Preconditions.checkNotNull(id), Preconditions.checkNotNull(label), description,
				standardSearchType);
	}

	private boolean isExistingStandardSearchType(String type) {
		// Matches on toString, the same form writeSearchType emits.
		return Arrays.stream(StandardSearchType.values()).anyMatch(t -> t.toString().equals(type));
	}

}
