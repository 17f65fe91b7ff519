/*
 * Stand-in for the TFS SDK's UsernamePasswordCredentials (not served).
 */
package com.microsoft.tfs.core.httpclient;

public class UsernamePasswordCredentials implements Credentials {

	/** Credentials made of a personal access token alone. */
	public static class PatCredentials extends UsernamePasswordCredentials {

		public PatCredentials(String token) {
			super("", token);
		}
	}

	private final String username;

	private final String password;

	public UsernamePasswordCredentials(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
