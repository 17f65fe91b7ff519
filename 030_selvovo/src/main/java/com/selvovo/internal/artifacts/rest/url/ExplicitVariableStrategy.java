/*
 * Resolves variables from positional arguments, matched to the order of {name} or {name:unencoded}
 * placeholders in the URL pattern. The constructor checks that the number of arguments equals the
 * number of placeholders. resolve rescans the pattern for the first placeholder with the requested
 * name and returns the argument at that position.
 */
package com.selvovo.internal.artifacts.rest.url;

import com.google.common.base.Preconditions;

import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Resolves a value from a fixed list of explicit variables
 * 
 */
public class ExplicitVariableStrategy implements UrlVariableStrategy {

	private final Object[] values;

	/**
	 * Group 1 captures the alphanumeric name; the optional :unencoded suffix is matched but is not
	 * part of the name.
	 */
	private static final Pattern PATTERN_URI_VARIABLE = Pattern.compile("\\{([a-zA-Z0-9]+)(\\:unencoded)?\\}");
	private final String urlPattern;

	public ExplicitVariableStrategy(String urlPattern, Object[] explicitValues) {
		this.urlPattern = urlPattern;
		// Cloned so later changes to the caller's array do not affect resolution.
		this.values = explicitValues.clone();
		checkValueSize();
	}

	private void checkValueSize() {
		Matcher matcher = PATTERN_URI_VARIABLE.matcher(urlPattern);
		int matches = 0;
		while (matcher.find()) {
			matches += 1;
		}
		Preconditions.checkArgument(matches == values.length, "Found %s variables but %s arguments provided", matches,
				values.length);
	}

	@Override
	public Object resolve(UrlVariableMatch variable) {
		int index = computeIndex(variable.getVariableName());
		return values[index];
	}

	private int computeIndex(String variableName) {
		Matcher matcher = PATTERN_URI_VARIABLE.matcher(urlPattern);
		int index = 0;
		while (matcher.find()) {
			// Example: in /a/{x}/b/{y}, y gives index 1; a repeated name maps to its first
			// position, yet every occurrence counts toward the required number of arguments.
			if (matcher.group(1).equals(variableName)) {
				return index;
			}
			index += 1;
		}
		throw new IllegalArgumentException(MessageFormat.format("{0} not found in pattern {1}", variableName, urlPattern));
	}

}
