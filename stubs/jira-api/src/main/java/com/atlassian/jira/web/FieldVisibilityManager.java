// Stand-in for Jira's FieldVisibilityManager (which fields are hidden); the Jira server is not served.
package com.atlassian.jira.web;

public class FieldVisibilityManager {
}

