package com.selvovo.connector.atlassian.jira.model.xray.cloud;

import com.google.common.base.Preconditions;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

public class XRayCloudGraphQLErrorResponse {

	/**
	 * This is the payload we expect to return for general errors.
	 */
	@Nullable
	private Object error;

	/**
	 * Graph QL errors list.
	 */
	@Nullable
	private List<XRayCloudGraphQLError> errors;

	/**
	 * Data Model
	 */
	@Nullable
	private Map<String, Object> data;

	public List<XRayCloudGraphQLError> getErrors() {
		return errors != null ? errors : Collections.emptyList();
	}

	/**
	 * "error" may be a plain string or an object. Anything else, or its absence, gives null.
	 */
	@Nullable
	public String getError() {
		if (error != null) {
			if (error instanceof String string) {
				return string;
			} else if (error instanceof Map<?, ?> errorObject) {
				return getErrorMessage(errorObject);
			}
		}

		return null;
	}

	@Nullable
	private String getErrorMessage(Map<?, ?> errorObj) {
		// "text" is checked first, so it wins when both keys hold strings.
		if (errorObj.containsKey("text") && errorObj.get("text") instanceof String string) {
			return string;
		} else if (errorObj.containsKey("message") && errorObj.get("message") instanceof String string) {
			return string;
		}

		return null;
	}

	/**
	 * Collects warnings from each top-level value of data that is a map with a "warning" string or
	 * a non-empty "warnings" list. Other values are skipped. Example:
	 * {"a":{"warning":"x"},"b":{"warnings":["y","z"]}} gives [x, y, z].
	 */
	public List<String> getWarnings() {
		if (data == null || data.isEmpty()) {
			return Collections.emptyList();
		}

		// data is already known to be non-null here. checkNotNull only satisfies the null
		// analysis.
		return Preconditions.checkNotNull(data).values().stream()
				.filter(this::isNestedWarning)
				.map(this::collectStringWarnings)
				.flatMap(list -> list.stream())
				.collect(Collectors.toList());
	}

	/**
	 * Determines if the values is a {@link Map} instance and contains warnings
	 *
	 * @param obj
	 *            object to test
	 * @return true if a {@link Map} instance and it contains a "warning" or "warnings"
	 *         entry; false otherwise
	 */
	private boolean isNestedWarning(Object obj) {
		if (obj instanceof Map<?, ?> response) {
			return hasSingleWarning(response) || hasMultipleWarnings(response);
		}

		return false;
	}

	/**
	 * Determine if the response contains a single warning
	 *
	 * @param response
	 *            object to test for single warning message
	 * @return true if it is a String instance; false otherwise
	 */
	private boolean hasSingleWarning(Map<?, ?> response) {
		return response.containsKey("warning") && response.get("warning") instanceof String;
	}

	/**
	 * Determine if the response contains multiple warnings
	 *
	 * @param response
	 *            object to test for multiple warning message
	 * @return true if it is a non-empty List instance starting with a String; false otherwise
	 */
	@SuppressWarnings("unchecked")
	private boolean hasMultipleWarnings(Map<?, ?> response) {
		// Only the first element is type-checked. The rest are passed through unchecked.
		return response.containsKey("warnings") && response.get("warnings") instanceof List<?>
				&& !((List<?>) response.get("warnings")).isEmpty()
				&& ((List<String>) response.get("warnings")).get(0) instanceof String;
	}

	@SuppressWarnings("unchecked")
	private List<String> collectStringWarnings(Object obj) {
		// Only reached for maps accepted by isNestedWarning. A string "warning" takes precedence
		// when both keys exist.
		Map<?, ?> map = (Map<?, ?>) obj;

		if (hasSingleWarning(map)) {
			return List.of((String) map.get("warning"));
		} else if (map.containsKey("warnings")) {
			return (List<String>) map.get("warnings");
		}

		return Collections.emptyList();
	}
}
