// Stand-in for Jira's TextSearcher (the free-text searcher of custom fields: finds issues whose field value contains words); the Jira server is not served.
package com.atlassian.jira.issue.customfields.searchers;

import java.util.ArrayList;
import java.util.List;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.persistence.CustomFieldValuePersister;
import com.atlassian.jira.issue.customfields.persistence.PersistenceFieldType;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.jql.operand.JqlOperandResolver;
import com.atlassian.jira.web.FieldVisibilityManager;
import com.atlassian.jira.issue.customfields.searchers.transformer.CustomFieldInputHelper;

public class TextSearcher {
	protected final FieldVisibilityManager fieldVisibilityManager;
	protected final JqlOperandResolver jqlOperandResolver;
	protected final CustomFieldInputHelper customFieldInputHelper;

	public TextSearcher(FieldVisibilityManager fieldVisibilityManager, JqlOperandResolver jqlOperandResolver,
			CustomFieldInputHelper customFieldInputHelper) {
		this.fieldVisibilityManager = fieldVisibilityManager;
		this.jqlOperandResolver = jqlOperandResolver;
		this.customFieldInputHelper = customFieldInputHelper;
	}

	/** The issues whose text in the field contains the given text, ignoring case. */
	public List<Issue> search(CustomField field, String text, List<Issue> issues, CustomFieldValuePersister persister) {
		List<Issue> found = new ArrayList<Issue>();
		for (Issue issue : issues) {
			for (PersistenceFieldType type : new PersistenceFieldType[] { PersistenceFieldType.TYPE_LIMITED_TEXT, PersistenceFieldType.TYPE_UNLIMITED_TEXT }) {
				for (Object v : persister.getValues(field, issue.getId(), type)) {
					if (v != null && String.valueOf(v).toLowerCase().contains(text.toLowerCase()) && !found.contains(issue)) found.add(issue);
				}
			}
		}
		return found;
	}
}

