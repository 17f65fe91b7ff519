/*
 * Stand-in for Padlock's net.padlocksoftware.padlock.license.ImportException (not served): a licence text that can't
 * be read.
 */
package net.padlocksoftware.padlock.license;

public class ImportException extends Exception {

	private static final long serialVersionUID = 1L;

	public ImportException(String message) {
		super(message);
	}
}
