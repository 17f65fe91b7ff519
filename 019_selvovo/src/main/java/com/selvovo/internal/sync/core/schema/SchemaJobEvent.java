/*
 * Immutable event that carries a repository URL, a task schema scope and one of four kinds.
 * SchemaJobManager posts SCHEDULED, FAILED and CANCELLED with a null scope, and posts DONE once
 * for each generated scope.
 */
package com.selvovo.internal.sync.core.schema;

import com.selvovo.commons.tasks.core.TaskSchemaScope;
import com.selvovo.server.core.events.Event;

/**
 * Published by an {@link SchemaJobManager} to indicate schema refresh job status.
 * 
 */
public class SchemaJobEvent extends Event {

	public enum SchemaJobEventKind {
		SCHEDULED, CANCELLED, FAILED, DONE
	}

	private final String repositoryUrl;
	private final TaskSchemaScope scope;
	private final SchemaJobEventKind kind;

	public SchemaJobEvent(String repositoryUrl, TaskSchemaScope scope, SchemaJobEventKind kind) {
		// The base Event is given a null argument; listeners use the three getters below.
		super(null);
		this.repositoryUrl = repositoryUrl;
		this.scope = scope;
		this.kind = kind;
	}

	public String getRepositoryUrl() {
		return repositoryUrl;
	}

	public TaskSchemaScope getScope() {
		return scope;
	}

	public SchemaJobEventKind getKind() {
		return kind;
	}

}
