/*
 * Turns a field's options into one comma-separated string for error messages, bounded twice:
 * collectValues keeps at most 50 option identities, and formatAvailableOptions then trims joined
 * text longer than 512 characters back to the last whole entry. The Options overload only unwraps
 * to a list and delegates.
 */
package com.selvovo.internal.artifacts.schema;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class to represent details about available options on a field.
 */
public class OptionsFormatter {

	private static final String ELLIPSES = "...";
	private static final String SEPARATOR = ", ";
	private static final int MAX_VALUES_IN_ERROR_MESSAGES = 50;
	private static final int MAX_LENGTH_OF_OPTIONS_IN_ERROR_MESSAGES = 512;

	public static String formatAvailableOptions(Options options) {
		Preconditions.checkNotNull(options);
		return formatAvailableOptions(options.toList());
	}

	public static String formatAvailableOptions(List<ValueWithLabel> options) {

		Preconditions.checkNotNull(options);
		String message = Joiner.on(SEPARATOR).join(collectValues(options));
		// Example: a 700-character join whose last separator within the first 512 characters sits
		// at index 498 becomes those 498 characters plus ", ...". If no separator lies after index
		// 0, the untrimmed message is returned.
		if (message.length() > MAX_LENGTH_OF_OPTIONS_IN_ERROR_MESSAGES) {
			String truncatedMessage = message.substring(0, MAX_LENGTH_OF_OPTIONS_IN_ERROR_MESSAGES);
			int lastIndexOfSeparator = truncatedMessage.lastIndexOf(SEPARATOR);
			if (lastIndexOfSeparator > 0) {
				message = MessageFormat.format("{0}, ...", truncatedMessage.substring(0, lastIndexOfSeparator));
			}
		}
		return message;
	}

	private static List<String> collectValues(List<ValueWithLabel> options) {
		List<String> valuesAsString = new ArrayList<String>();
		for (ValueWithLabel value : options) {
			// Checked before adding, so 60 options yield 50 identities followed by one "..."
			// entry.
			if (valuesAsString.size() >= MAX_VALUES_IN_ERROR_MESSAGES) {
				valuesAsString.add(ELLIPSES);
				break;
			}
			valuesAsString.add(value.logIdentity());
		}
		return valuesAsString;
	}

	private OptionsFormatter() {
	}
}
