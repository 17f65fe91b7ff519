package com.selvovo.connector.atlassian.jira.zephyr;

/**
 * The HTTP methods used by the JIRA/Zephyr REST API. The HTTP method and request URL is used as part of creating a JWT
 * token.
 */
public enum ZephyrHttpMethod {
    /**
     * The constant name is the first part of the canonical URI, so renaming one changes every
     * token.
     */
    GET, PUT, POST, DELETE;
}
