// Stand-in for Jira's CustomFieldInputHelper (names a custom field in queries); the Jira server is not served.
package com.atlassian.jira.issue.customfields.searchers.transformer;

public class CustomFieldInputHelper {
}

