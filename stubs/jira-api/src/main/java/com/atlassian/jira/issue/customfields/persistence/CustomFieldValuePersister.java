// Stand-in for Jira's CustomFieldValuePersister (stores custom field values per issue, in memory); the Jira server is not served.
package com.atlassian.jira.issue.customfields.persistence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.atlassian.jira.issue.fields.CustomField;

/**
 * Keeps values in a map in memory, keyed by field id, issue id and column, so nothing outlives the
 * process; Jira's CustomFieldValuePersister is an interface backed by the database.
 */
public class CustomFieldValuePersister {
	private final Map<String, List<Object>> values = new HashMap<String, List<Object>>();

	private static String key(CustomField field, Long issueId, PersistenceFieldType type) {
		return field.getId() + "|" + issueId + "|" + type.getColumn();
	}

	public synchronized List<Object> getValues(CustomField field, Long issueId, PersistenceFieldType type) {
		List<Object> v = values.get(key(field, issueId, type));
		return v == null ? new ArrayList<Object>() : new ArrayList<Object>(v);
	}

	public synchronized void createValues(CustomField field, Long issueId, PersistenceFieldType type, Collection<?> newValues) {
		values.put(key(field, issueId, type), newValues == null ? new ArrayList<Object>() : new ArrayList<Object>(newValues));
	}

	public synchronized void updateValues(CustomField field, Long issueId, PersistenceFieldType type, Collection<?> newValues) {
		createValues(field, issueId, type, newValues);
	}
}

