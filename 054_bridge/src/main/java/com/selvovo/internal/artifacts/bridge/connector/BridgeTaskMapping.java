/*
 * Carries an ArtifactSchemaScope with the standard Mylyn task mapping and returns it unchanged
 * from getScope.
 */
package com.selvovo.internal.artifacts.bridge.connector;

import com.selvovo.artifacts.ArtifactSchemaScope;

import org.eclipse.mylyn.tasks.core.TaskMapping;

public class BridgeTaskMapping extends TaskMapping {

	private final ArtifactSchemaScope scope;

	public BridgeTaskMapping(ArtifactSchemaScope scope) {
		this.scope = scope;
	}

	public ArtifactSchemaScope getScope() {
		return scope;
	}

}
