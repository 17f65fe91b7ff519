/*
 * Holds the list of persons a users view shows, stored as passed, next to the inherited base URLs.
 */
package com.ibm.oslc.cm.adaptor.jira.view;

import java.util.List;

import org.eclipse.lyo.data.Person;

public class VMUsers extends ViewModelBase {
	private List<Person> users;

	public VMUsers(List<Person> users, String baseUrl) {
		super(baseUrl);
		this.users = users;
	}

	public List<Person> getUsers() { return users; }
	public void setUsers(List<Person> users) { this.users = users; }
}
