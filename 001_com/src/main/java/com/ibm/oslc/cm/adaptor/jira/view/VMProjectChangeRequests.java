package com.ibm.oslc.cm.adaptor.jira.view;

public class VMProjectChangeRequests extends ViewModelBase {
}
