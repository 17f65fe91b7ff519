/*
 * Reads the installed_version key of a meta response and exposes it as a repository version.
 */
package com.selvovo.connector.github.issues.model;

import com.google.gson.annotations.SerializedName;
import com.selvovo.connector.github.issues.repository.GithubRepositoryVersion;

import org.eclipse.jdt.annotation.Nullable;

public class GithubMetaResponse extends GithubResponse {

	@SerializedName("installed_version")
	private @Nullable String version;

	public GithubMetaResponse() {
	}

	/**
	 * Builds a new version object on each call, and the raw string it receives may be null.
	 */
	public GithubRepositoryVersion getVersion() {
		return new GithubRepositoryVersion(version);
	}
}
