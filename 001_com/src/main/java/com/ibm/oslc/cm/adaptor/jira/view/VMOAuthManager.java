/*
 * Holds a list of OAuth configurations for a view, next to the inherited base URLs; the list
 * reference is stored as passed, not copied, so later changes to that list show through.
 */
package com.ibm.oslc.cm.adaptor.jira.view;

import java.util.List;

import com.ibm.oslc.cm.adaptor.jira.data.JIRAOAuthConfig;

public class VMOAuthManager extends ViewModelBase {
	private List<JIRAOAuthConfig> configurations;

	public VMOAuthManager(List<JIRAOAuthConfig> configurations, String baseUrl) {
		super(baseUrl);
		this.configurations = configurations;
	}

	public List<JIRAOAuthConfig> getConfigurations() { return configurations; }
	public void setConfigurations(List<JIRAOAuthConfig> configurations) { this.configurations = configurations; }
}
