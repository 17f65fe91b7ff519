package com.ibm.oslc.cm.adaptor.jira;

public class JIRAManager {
}
