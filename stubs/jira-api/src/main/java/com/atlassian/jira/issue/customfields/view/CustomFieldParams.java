// Stand-in for Jira's CustomFieldParams (the values a form sent for a custom field); the Jira server is not served.
package com.atlassian.jira.issue.customfields.view;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CustomFieldParams {
	private final List<String> values = new ArrayList<String>();

	public CustomFieldParams(Collection<String> values) {
		this.values.addAll(values);
	}

	public Object getFirstValueForNullKey() {
		return values.isEmpty() ? null : values.get(0);
	}

	public Collection<String> getAllValues() {
		return values;
	}
}

