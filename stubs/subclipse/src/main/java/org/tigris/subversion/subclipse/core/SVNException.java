/*
 * Stand-in for Subclipse's SVNException (not served).
 */
package org.tigris.subversion.subclipse.core;

public class SVNException extends Exception {

	private static final long serialVersionUID = 1L;

	public SVNException(String message) {
		super(message);
	}
}
