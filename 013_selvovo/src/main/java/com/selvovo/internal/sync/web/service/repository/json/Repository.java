/*
 * Plain bean for the monitor's JSON: url and label as text plus a nested RepositoryKind. Every
 * field starts null and changes only through its setter.
 */
package com.selvovo.internal.sync.web.service.repository.json;

/**
 * A task repository as the web monitor shows it.
 */
public class Repository {

	private String url;

	private String label;

	private RepositoryKind kind;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public RepositoryKind getKind() {
		return kind;
	}

	public void setKind(RepositoryKind kind) {
		this.kind = kind;
	}

}
