package com.ibm.oslc.cm.adaptor.jira.view;

public class VMLogout extends ViewModelBase {
}
