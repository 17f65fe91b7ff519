package com.selvovo.server.oslc.adapter.core.domain;

import java.nio.charset.StandardCharsets;

/**
 * An OSLC service provider: one task repository, found by its repository key.
 */
public class ServiceProvider extends AbstractOslcDomainObject {

	private static final long serialVersionUID = 1L;

	private String repositoryUrl;

	private String title;

	private String aboutUrl;

	public String getRepositoryUrl() {
		return repositoryUrl;
	}

	public void setRepositoryUrl(String repositoryUrl) {
		this.repositoryUrl = repositoryUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAboutUrl() {
		return aboutUrl;
	}

	public void setAboutUrl(String aboutUrl) {
		this.aboutUrl = aboutUrl;
	}

	/**
	 * The key that names this provider in URLs: the hex form of the repository URL's UTF-8 bytes, so it is unique per
	 * repository and safe as a path segment.
	 */
	public String getRepositoryKey() {
		if (repositoryUrl == null) {
			return null;
		}
		StringBuilder key = new StringBuilder();
		for (byte b : repositoryUrl.getBytes(StandardCharsets.UTF_8)) {
			key.append(String.format("%02x", b));
		}
		return key.toString();
	}
}
