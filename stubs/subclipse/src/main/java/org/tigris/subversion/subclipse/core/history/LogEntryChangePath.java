/*
 * Stand-in for Subclipse's LogEntryChangePath (not served): a path changed by a commit and its action (A, M, D, R).
 */
package org.tigris.subversion.subclipse.core.history;

public class LogEntryChangePath {

	private final String path;

	private final char action;

	public LogEntryChangePath(String path, char action) {
		this.path = path;
		this.action = action;
	}

	public String getPath() {
		return path;
	}

	public char getAction() {
		return action;
	}
}
