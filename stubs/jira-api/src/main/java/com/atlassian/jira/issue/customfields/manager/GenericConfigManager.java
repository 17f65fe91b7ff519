// Stand-in for Jira's GenericConfigManager (custom field configuration store); the Jira server is not served.
package com.atlassian.jira.issue.customfields.manager;

public class GenericConfigManager {
}

