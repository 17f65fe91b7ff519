package com.ibm.oslc.cm.adapter.jira.rdf;

public class ModelToIssue {
}
