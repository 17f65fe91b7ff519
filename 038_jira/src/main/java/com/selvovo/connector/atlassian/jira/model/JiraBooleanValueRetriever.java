/*
 * Static helper that turns a nullable Boolean into a primitive, treating null as false.
 */
package com.selvovo.connector.atlassian.jira.model;

import org.eclipse.jdt.annotation.Nullable;

public class JiraBooleanValueRetriever {

	public static boolean retrieveValue(@Nullable Boolean aBoolean) {
		return aBoolean != null && aBoolean;
	}

	private JiraBooleanValueRetriever() {
	}
}
