/*
 * Extends the library text searcher without adding any behaviour, so the OSLC links custom field
 * is searched as plain text; the constructor hands its three dependencies straight to the parent,
 * which does all searching and query handling.
 */
package com.ibm.oslc.cm.adaptor.jira;

import com.atlassian.jira.issue.customfields.searchers.TextSearcher;
import com.atlassian.jira.issue.customfields.searchers.transformer.CustomFieldInputHelper;
import com.atlassian.jira.jql.operand.JqlOperandResolver;
import com.atlassian.jira.web.FieldVisibilityManager;

import org.apache.log4j.Logger;

public class OSLCLinksSearcher extends TextSearcher {

	/**
	 * Log
	 */
	protected Logger LOGGER = Logger.getLogger(OSLCLinksCustomFieldType.class);

	public OSLCLinksSearcher(FieldVisibilityManager fieldVisibilityManager,
			JqlOperandResolver jqlOperandResolver,
			CustomFieldInputHelper customFieldInputHelper) {
		super(fieldVisibilityManager, jqlOperandResolver, customFieldInputHelper);
	}
}
