/*
 * Stand-in for svnclientadapter's SVNRevision (not served): HEAD or a revision number.
 */
package org.tigris.subversion.svnclientadapter;

public class SVNRevision {

	public static final SVNRevision HEAD = new SVNRevision();

	public static class Number extends SVNRevision {

		private final long number;

		public Number(long number) {
			this.number = number;
		}

		public long getNumber() {
			return number;
		}

		@Override
		public String toString() {
			return Long.toString(number);
		}
	}

	@Override
	public String toString() {
		return "HEAD";
	}
}
