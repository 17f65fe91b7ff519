package com.selvovo.connector.atlassian.jira.model;

/**
 * JiraUserIdentifier is used in contexts traditionally using a name, but replaced in accountId mode using an id based
 * identifier.
 */
public interface JiraUserIdentifier {

}
