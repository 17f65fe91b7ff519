// Stand-in for Jira's FieldConfig (a custom fields configuration); the Jira server is not served.
package com.atlassian.jira.issue.fields.config;

public class FieldConfig {
}

