/*
 * Holds one pending link as relation kind, connector kind and target handle, keeping only the
 * target's handle. equals is not overridden, so a set removes a relation only when given the same
 * instance.
 */
package com.selvovo.internal.client.associations.ui.submit;

import org.eclipse.mylyn.tasks.core.ITask;

class UnsubmittedTaskRelation {
	private final String relationKind;
	private final String connectorKind;
	private final String targetHandle;

	public UnsubmittedTaskRelation(String relationKind, String connectorKind, ITask target) {
		this.relationKind = relationKind;
		this.connectorKind = connectorKind;
		this.targetHandle = target.getHandleIdentifier();
	}

	public String getRelationKind() {
		return relationKind;
	}

	public String getConnectorKind() {
		return connectorKind;
	}

	public String getTargetHandle() {
		return targetHandle;
	}

	@Override
	public String toString() {
		return relationKind + " > " + targetHandle;
	}
}
