// Stand-in for Jira's Project (a project); the Jira server is not served.
package com.atlassian.jira.project;

import org.ofbiz.core.entity.GenericValue;

public interface Project {
	Long getId();
	String getKey();
	String getName();
	String getDescription();
	String getUrl();
	GenericValue getGenericValue();
}

