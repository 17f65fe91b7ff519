package com.ibm.oslc.cm.adaptor.jira;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.impl.FieldValidationException;
import com.atlassian.jira.issue.customfields.impl.TextCFType;
import com.atlassian.jira.issue.customfields.manager.GenericConfigManager;
import com.atlassian.jira.issue.customfields.persistence.CustomFieldValuePersister;
import com.atlassian.jira.issue.customfields.persistence.PersistenceFieldType;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.util.ErrorCollection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Our OSLCLinks Custom Field Type that integrates with Jira!
 */
public class OSLCLinksCustomFieldType extends TextCFType {

	/**
	 * Log
	 */
	protected Logger LOGGER = Logger.getLogger(OSLCLinksCustomFieldType.class);

	public OSLCLinksCustomFieldType(
			CustomFieldValuePersister customFieldValuePersister,
			GenericConfigManager genericConfigManager) {
		super(customFieldValuePersister, genericConfigManager);
	}

	/**
	 * Returns the first non-empty stored value, or null.
	 */
	@SuppressWarnings("rawtypes")
	public Object getValueFromIssue(CustomField customField, Issue issue) {

		// Only the first non-empty stored value is returned; a list of empty strings yields null.
		List values = super.customFieldValuePersister.getValues(customField,
				issue.getId(), PersistenceFieldType.TYPE_UNLIMITED_TEXT);
		if (values != null && !values.isEmpty()) {
			for (Iterator it = values.iterator(); it.hasNext();) {
				String dbValue = (String) it.next();
				if (dbValue != null && !dbValue.isEmpty())
					return dbValue;
			}
		}
		return null;
	}

	/**
	 * Take parameters and turn them into something that can be
	 * passed into the database.
	 * 
	 * @param customFieldParams
	 * @return
	 * @throws FieldValidationException
	 */
	@Override
	public Object getValueFromCustomFieldParams(
			CustomFieldParams customFieldParams)
			throws FieldValidationException {
		
		return super.getValueFromCustomFieldParams(customFieldParams);
	}

	public void createValue(CustomField customField, Issue issue,
			Object value) {

		if (value != null) {
			// Values are sorted before storing, so the persisted text is in a single canonical
			// order whatever order the links were entered in.
			value = sortLinks(String.valueOf(value));
		}
		super.customFieldValuePersister.createValues(customField,
				issue.getId(), PersistenceFieldType.TYPE_UNLIMITED_TEXT,
				getCollectionFromValue(value));
	}

	public void updateValue(CustomField customField, Issue issue,
			Object value) {
		
		if (value != null) {
			value = sortLinks(String.valueOf(value));
		}
		super.customFieldValuePersister.updateValues(customField,
				issue.getId(), PersistenceFieldType.TYPE_UNLIMITED_TEXT,
				getCollectionFromValue(value));
	}

	/**
	 * Any input is accepted; no validation errors are ever added.
	 */
	public void validateFromParams(CustomFieldParams customFieldParams,
			ErrorCollection errorCollection, FieldConfig config) {

	}
	
	// Quick sorting of links that we concatenate together
	public String sortLinks(String links) {
		
		// trim whitespace so no empty links
		links = links.trim();
		String delims = "\n";
		// Empty input splits into one empty line and returns "\n"; the result always ends with a
		// newline.
		String[] linksArray = links.split(delims);
		for (int i = 0; i < linksArray.length; i++) {
			linksArray[i] = linksArray[i].trim();
		}
		Comparator<String> linkComparator = new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				// sort on:
				// 1. relationship
				// 2. label
				// 3. url
				String link1 = o1;
				String link2 = o2;
				String relationSep = ",";
				String[] partsArray1 = link1.split(relationSep);
				String[] partsArray2 = link2.split(relationSep);
				
				// relationship
				String type1 = partAt(partsArray1, 0);
				String type2 = partAt(partsArray2, 0);
				if (!type1.equals(type2)) {
					return type1.compareTo(type2);
				}
				
				// label
				String label1 = partAt(partsArray1, 2);
				String label2 = partAt(partsArray2, 2);
				if (!label1.equals(label2)) {
					return label1.compareTo(label2); 
				}
				
				// url
				String url1 = partAt(partsArray1, 1);
				String url2 = partAt(partsArray2, 1);
				if (!url1.equals(url2)) {
					return url1.compareTo(url2); 
				}
				// same relationship, label and url
				return 0;
			}
		};
		Arrays.sort(linksArray, linkComparator);
		
		// return sorted linked representation
		StringBuffer sb = new StringBuffer();
		for (String link : linksArray) {
			sb.append(link).append('\n');
		}
		return sb.toString();
	}

	// Returns the part at the given index, or an empty string if the link has fewer parts.
	private static String partAt(String[] parts, int index) {
		return index < parts.length ? parts[index] : "";
	}

	/**
	 * Wraps the value in a single-element list, or an empty list if null.
	 */
	private Collection getCollectionFromValue(Object value) {
		// A null value persists an empty list, which clears the stored field.
		if (value == null) {
			return Collections.EMPTY_LIST;
		} else {
			List<String> collection = new ArrayList<String>();
			collection.add(String.valueOf(value));
			return collection;
		}
	}

	/**
	 * Include additional context to template.
	 * 
	 * @param issue
	 * @param field
	 * @param fieldLayoutItem
	 * @return
	 */
	@Override
	public Map getVelocityParameters(Issue issue, CustomField field,
			FieldLayoutItem fieldLayoutItem) {
		// Adds project key, issue key, summary and the configured base URL for the field's
		// template.
		Map result = super.getVelocityParameters(issue, field, fieldLayoutItem);
		result.put("ProjectKey", issue.getProjectObject().getKey()
				.toString());
		result.put("jKey", issue.getKey());
		result.put("jTitle", issue.getSummary());
		String baseURI = ComponentManager.getInstance()
				.getApplicationProperties().getString("jira.baseurl");
		result.put("BaseUri", baseURI);
		return result;
	}

}
