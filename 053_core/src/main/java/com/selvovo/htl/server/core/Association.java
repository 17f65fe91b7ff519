/*
 * Describes a link from one task to another: the association's own URL and kind, plus the
 * associated task, given by id, repository URL, connector kind and a TaskHandle, all held as plain
 * mutable bean fields.
 */
package com.selvovo.htl.server.core;

/**
 * Represents an association between tasks.
 *
 */
public class Association extends Identifiable {

	private String url;
	/**
	 * A free-form string; no check here limits it to a fixed set of kinds.
	 */
	private String associationKind;
	/**
	 * The associated task is described by four separate fields that nothing here ties together, so
	 * setting one leaves the others as they were.
	 */
	private String associatedTaskId;
	private String associatedRepositoryUrl;
	private TaskHandle associatedTaskHandle;
	private String associatedConnectorKind;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAssociationKind() {
		return associationKind;
	}

	public void setAssociationKind(String associationKind) {
		this.associationKind = associationKind;
	}

	public String getAssociatedTaskId() {
		return associatedTaskId;
	}

	public void setAssociatedTaskId(String associatedTaskId) {
		this.associatedTaskId = associatedTaskId;
	}

	public String getAssociatedRepositoryUrl() {
		return associatedRepositoryUrl;
	}

	public void setAssociatedRepositoryUrl(String associatedRepositoryUrl) {
		this.associatedRepositoryUrl = associatedRepositoryUrl;
	}

	public TaskHandle getAssociatedTaskHandle() {
		return associatedTaskHandle;
	}

	public void setAssociatedTaskHandle(TaskHandle taskHandle) {
		this.associatedTaskHandle = taskHandle;
	}

	public String getAssociatedConnectorKind() {
		return associatedConnectorKind;
	}

	public void setAssociatedConnectorKind(String associatedConnectorKind) {
		this.associatedConnectorKind = associatedConnectorKind;
	}

}
