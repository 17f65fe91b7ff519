/*
 * Immutable remote link: every field is set once in the constructor and returned by plain getters,
 * with only the linked object declared non-null while id, global id, application and relationship
 * may be null.
 */
package com.selvovo.connector.atlassian.jira.model;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class JiraRemoteLink {
	@Nullable
	private final String id;
	@Nullable
	private final String globalId;
	@Nullable
	private final JiraApplication application;
	@Nullable
	private final String relationship;
	/**
	 * The non-null contract is only an annotation; the constructor stores whatever it is given
	 * without a runtime check.
	 */
	@SuppressWarnings("null")
	@NonNull
	private final JiraObject object;

	public JiraRemoteLink(@Nullable String id, @Nullable String globalId, @Nullable JiraApplication application, @Nullable String relationship,
			@NonNull JiraObject object) {
		this.id = id;
		this.globalId = globalId;
		this.application = application;
		this.relationship = relationship;
		this.object = object;
	}

	@Nullable
	public String getId() {
		return id;
	}
	@Nullable
	public String getGlobalId() {
		return globalId;
	}

	@Nullable
	public JiraApplication getApplication() {
		return application;
	}

	@Nullable
	public String getRelationship() {
		return relationship;
	}

	@NonNull
	public JiraObject getObject() {
		return object;
	}

}
