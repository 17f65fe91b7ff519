// Stand-in for Jira's FieldLayoutItem (a fields place on a screen); the Jira server is not served.
package com.atlassian.jira.issue.fields.layout.field;

public class FieldLayoutItem {
}

