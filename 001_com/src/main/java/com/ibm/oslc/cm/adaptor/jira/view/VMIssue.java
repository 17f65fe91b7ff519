package com.ibm.oslc.cm.adaptor.jira.view;

public class VMIssue extends ViewModelBase {
}
