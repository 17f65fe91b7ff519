// Stand-in for Jira's ErrorCollection (the errors of a form); the Jira server is not served.
package com.atlassian.jira.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class ErrorCollection {
	private final Map<String, String> errors = new LinkedHashMap<String, String>();

	public void addError(String field, String message) {
		errors.put(field, message);
	}

	public boolean hasAnyErrors() {
		return !errors.isEmpty();
	}
}

