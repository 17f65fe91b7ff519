/*
 * Carries two lists of people, the current watchers and the watchers to remove, as a mutable bean.
 */
package com.selvovo.htl.server.core;

import java.util.List;

public class WatcherList {
	private List<Person> currentWatchers;
	private List<Person> removeWatchers;

	public WatcherList() {

	}

	/**
	 * Stores both lists as given, without copying or null checks; current becomes currentWatchers
	 * and delList becomes removeWatchers.
	 */
	public WatcherList(List<Person> current, List<Person> delList) {
		this.currentWatchers = current;
		this.removeWatchers = delList;
	}

	public List<Person> getCurrentWatchers() {
		return currentWatchers;
	}

	public void setCurrentWatchers(List<Person> watchers) {
		this.currentWatchers = watchers;
	}

	public List<Person> getRemoveWatchers() {
		return removeWatchers;
	}

	public void setRemoveWatchers(List<Person> removeWatchers) {
		this.removeWatchers = removeWatchers;
	}

}
