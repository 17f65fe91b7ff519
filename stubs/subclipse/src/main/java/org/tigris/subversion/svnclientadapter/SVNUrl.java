/*
 * Stand-in for svnclientadapter's SVNUrl (not served): a repository URL.
 */
package org.tigris.subversion.svnclientadapter;

public class SVNUrl {

	private final String url;

	public SVNUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return url;
	}
}
