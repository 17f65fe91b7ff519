/*
 * Non-instantiable holder of one Long field template, keyed "id" and labelled "Issue ID".
 */
package com.selvovo.connector.atlassian.jira.migration;

import com.selvovo.artifacts.schema.FieldTemplate;

public class JiraLegacyFields {

	public static final FieldTemplate<Long> ISSUE_ID = FieldTemplate.newFieldTemplate("id", "Issue ID");

	private JiraLegacyFields() {
	}

}
