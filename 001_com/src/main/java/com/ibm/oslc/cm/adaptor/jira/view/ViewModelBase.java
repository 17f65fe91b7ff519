package com.ibm.oslc.cm.adaptor.jira.view;

public abstract class ViewModelBase {
}
