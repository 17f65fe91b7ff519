// Stand-in for Jira's JqlOperandResolver (resolves query operands); the Jira server is not served.
package com.atlassian.jira.jql.operand;

public class JqlOperandResolver {
}

