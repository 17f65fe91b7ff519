package com.ibm.oslc.cm.adaptor.jira.view;

public class VMProjects extends ViewModelBase {
}
