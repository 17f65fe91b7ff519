package com.ibm.oslc.cm.adaptor.jira.view;

public class VMProject extends ViewModelBase {
}
