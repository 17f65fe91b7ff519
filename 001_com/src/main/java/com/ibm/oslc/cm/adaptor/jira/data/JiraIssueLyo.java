package com.ibm.oslc.cm.adaptor.jira.data;

public class JiraIssueLyo {
}
