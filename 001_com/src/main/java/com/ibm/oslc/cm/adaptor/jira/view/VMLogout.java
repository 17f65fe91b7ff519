/*
 * Carries only the inherited base URLs, page title and admin flag.
 */
package com.ibm.oslc.cm.adaptor.jira.view;

public class VMLogout extends ViewModelBase {

	public VMLogout(String baseUrl) {
		super(baseUrl);
	}

}
