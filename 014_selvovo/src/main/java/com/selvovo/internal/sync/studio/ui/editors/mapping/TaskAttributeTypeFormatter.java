package com.selvovo.internal.sync.studio.ui.editors.mapping;

import com.google.common.collect.Maps;
import com.selvovo.sync.core.Nullable;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;

public class TaskAttributeTypeFormatter {

	private final Map<String, String> typeMapOverride;

	public TaskAttributeTypeFormatter() {
		typeMapOverride = Maps.newHashMap();
		// The override matches the key exactly as spelled. Otherwise the camel-case split would
		// yield "Task Depenedency".
		typeMapOverride.put("taskDepenedency", "Task Dependency");
	}

	/**
	 * Parse a {@link Class#getSimpleName()} style name and return it in a more
	 * human-friendly style. Examples:
	 * <ul>
	 * <li>"LongText" => "Long Text"</li>
	 * </ul>
	 * 
	 * @param type
	 *            a UpperCamel formatted name. If the string is null or empty, a
	 *            non-null but empty string will be returned.
	 * @return a formatted non-null string.
	 */
	public String format(@Nullable
	String type) {
		if (StringUtils.isEmpty(type)) {
			return "";
		}
		if (typeMapOverride.containsKey(type)) {
			return typeMapOverride.get(type);
		}
		// Acronym runs stay together and each word is capitalized: "URLField" gives "URL Field",
		// and "longText" gives "Long Text".
		return WordUtils.capitalize(StringUtils.join(StringUtils.splitByCharacterTypeCamelCase(type), " "));
	}

}
