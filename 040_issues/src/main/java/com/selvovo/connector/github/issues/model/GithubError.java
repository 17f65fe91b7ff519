package com.selvovo.connector.github.issues.model;

import org.eclipse.jdt.annotation.Nullable;

/**
 * One entry of the errors array of a failed request.
 */
public class GithubError {

	private String code;
	private String field;
	private String resource;

	public @Nullable String getCode() {
		return code;
	}

	public @Nullable String getField() {
		return field;
	}

	public @Nullable String getResource() {
		return resource;
	}

}
