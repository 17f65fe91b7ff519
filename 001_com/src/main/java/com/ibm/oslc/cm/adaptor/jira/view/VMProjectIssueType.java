package com.ibm.oslc.cm.adaptor.jira.view;

public class VMProjectIssueType extends ViewModelBase {
}
