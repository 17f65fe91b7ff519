package com.selvovo.internal.sync.web.service.repository.json;

/**
 * The connector of a repository: its kind, label and the relative URL of its brand image (null when it has none).
 */
public class RepositoryKind {

	private String connectorKind;

	private String label;

	private String imageUrl;

	public String getConnectorKind() {
		return connectorKind;
	}

	public void setConnectorKind(String connectorKind) {
		this.connectorKind = connectorKind;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

}
