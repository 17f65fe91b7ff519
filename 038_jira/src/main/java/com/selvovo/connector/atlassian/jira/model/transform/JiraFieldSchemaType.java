/*
 * Enumerates Jira field schema types, each paired with a type id string. Most ids are the constant
 * name in lower case without underscores, but COMMENT maps to comments-page.
 */
package com.selvovo.connector.atlassian.jira.model.transform;

public enum JiraFieldSchemaType {
    VERSION("version"),
    PROJECT("project"),
    USER("user"),
    STRING("string"),
    ARRAY("array"),
    COMMENT("comments-page"),
    DATETIME("datetime"),
    DATE("date"),
    NUMBER("number"),
    STATUS("status"),
    ISSUE_TYPE("issuetype"),
    RESOLUTION("resolution"),
    ISSUE_LINK("issuelink"),
    ISSUE_LINKS("issuelinks"),
    SECURITY_LEVEL("securitylevel"),
    PROGRESS("progress"),
    ;

    private String typeId;

    private JiraFieldSchemaType(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeId() {
        return typeId;
    }

};
