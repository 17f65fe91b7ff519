package com.ibm.oslc.cm.adaptor.jira.view;

public class VMUsers extends ViewModelBase {
}
