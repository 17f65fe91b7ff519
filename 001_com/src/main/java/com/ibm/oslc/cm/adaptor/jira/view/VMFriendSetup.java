/*
 * Adds nothing to the inherited base URLs, title and admin flag.
 */
package com.ibm.oslc.cm.adaptor.jira.view;

public class VMFriendSetup extends ViewModelBase {

	public VMFriendSetup(String baseUrl) {
		super(baseUrl);
	}

}
