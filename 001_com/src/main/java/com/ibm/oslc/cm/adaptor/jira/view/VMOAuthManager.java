package com.ibm.oslc.cm.adaptor.jira.view;

public class VMOAuthManager extends ViewModelBase {
}
