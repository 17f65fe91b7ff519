/*
 * Stand-in for Subversive's SVNRevision (not served): HEAD or a revision number.
 */
package org.eclipse.team.svn.core.connector;

public class SVNRevision {

	public static final SVNRevision HEAD = new SVNRevision(-1);

	private final long number;

	private SVNRevision(long number) {
		this.number = number;
	}

	public static SVNRevision fromNumber(long number) {
		return new SVNRevision(number);
	}

	/** The revision number, or -1 for HEAD. */
	public long getNumber() {
		return number;
	}
}
