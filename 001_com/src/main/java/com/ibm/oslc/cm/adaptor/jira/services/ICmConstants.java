package com.ibm.oslc.cm.adaptor.jira.services;

public interface ICmConstants {
}
