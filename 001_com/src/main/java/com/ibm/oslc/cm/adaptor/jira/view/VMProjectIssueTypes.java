package com.ibm.oslc.cm.adaptor.jira.view;

public class VMProjectIssueTypes extends ViewModelBase {
}
