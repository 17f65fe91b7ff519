// Stand-in for Jira's TextCFType (the free-text custom field type: stores the text of an issues field); the Jira server is not served.
package com.atlassian.jira.issue.customfields.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.manager.GenericConfigManager;
import com.atlassian.jira.issue.customfields.persistence.CustomFieldValuePersister;
import com.atlassian.jira.issue.customfields.persistence.PersistenceFieldType;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;

public class TextCFType {
	protected final CustomFieldValuePersister customFieldValuePersister;
	protected final GenericConfigManager genericConfigManager;

	public TextCFType(CustomFieldValuePersister customFieldValuePersister, GenericConfigManager genericConfigManager) {
		this.customFieldValuePersister = customFieldValuePersister;
		this.genericConfigManager = genericConfigManager;
	}

	public Object getValueFromIssue(CustomField field, Issue issue) {
		List<Object> values = customFieldValuePersister.getValues(field, issue.getId(), PersistenceFieldType.TYPE_LIMITED_TEXT);
		return values.isEmpty() ? null : values.get(0);
	}

	/**
	 * Returns the first raw string as it stands and never throws, whereas Jira's version converts
	 * the text and can reject it with FieldValidationException.
	 */
	public Object getValueFromCustomFieldParams(CustomFieldParams params)
			throws com.atlassian.jira.issue.customfields.impl.FieldValidationException {
		return params.getFirstValueForNullKey();
	}

	public void createValue(CustomField field, Issue issue, Object value) {
		List<Object> values = new ArrayList<Object>();
		if (value != null) values.add(value);
		customFieldValuePersister.createValues(field, issue.getId(), PersistenceFieldType.TYPE_LIMITED_TEXT, values);
	}

	public void updateValue(CustomField field, Issue issue, Object value) {
		createValue(field, issue, value);
	}

	@SuppressWarnings("rawtypes")
	public Map getVelocityParameters(Issue issue, CustomField field, FieldLayoutItem fieldLayoutItem) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("customField", field);
		params.put("issue", issue);
		return params;
	}
}

