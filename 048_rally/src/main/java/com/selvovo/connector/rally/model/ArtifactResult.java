/*
 * Pairs a workspace domain object result with its type name. create picks the first populated kind
 * in a response, the constructor settles the type once, and every getter after that reads from the
 * wrapped result.
 */
package com.selvovo.connector.rally.model;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.MoreObjects;

import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Wrap a RallyWorkspaceDomainObject result with the type of object that it
 * represents
 */
@SuppressWarnings("unused")
public class ArtifactResult {

	/**
	 * The wrapped object that every getter except getType and toString delegates to.
	 */
	private final RallyWorkspaceDomainObjectResult result;
	/**
	 * Final and resolved in the constructor, so getType never has to look at the result again.
	 */
	private final String type;

	/**
	 * Tries TestCaseResult, then Changeset, then Milestone, and the first one present wins, so a
	 * response that carries several kinds is typed by the earliest one. It returns null rather
	 * than throwing when none is set, so callers must check the result.
	 */
	@Nullable
	public static ArtifactResult create(@NonNull RallyWorkspaceDomainObjectResponse response) {
		String type = null;
		RallyWorkspaceDomainObjectResult result = null;
		if (response.getTestCaseResult() != null) {
			result = response.getTestCaseResult();
			type = "TestCaseResult";
		} else if (response.getChangeset() != null) {
			result = response.getChangeset();
			type = "Changeset";
		} else if (response.getMilestone() != null) {
			result = response.getMilestone();
			type = "Milestone";
		}
		final ArtifactResult returnValue;
		if (type != null && result != null) {
			returnValue = new ArtifactResult(result, type);
		} else {
			returnValue = null;
		}
		return returnValue;
	}

	@VisibleForTesting
	protected ArtifactResult(@NonNull RallyWorkspaceDomainObjectResult result, @NonNull String type) {
		this.result = result;
		// A type reported by the result itself overrides the name passed in, so the fallback name
		// is used only when the result carries no type.
		if (this.result.getType() != null) {
			this.type = this.result.getType();
		} else {
			this.type = type;
		}
	}

	@Nullable
	public Reference getWorkspace() {
		return result.getWorkspace();
	}

	@NonNull
	public String getType() {
		return type;
	}

	@Nullable
	public Long getObjectVersion() {
		return result.getObjectVersion();
	}

	@NonNull
	public Map<String, Object> getAttributes() {
		return result.getAttributes();
	}

	@Nullable
	public RallyCollection getAttachments() {
		return result.getAttachments();
	}

	@Nullable
	public String getFormattedId() {
		// Prefers FormattedID and otherwise uses the object id as decimal text; for example, no
		// FormattedID and object id 1234 give "1234". The result is null when both are missing.
		String id = null;
		String formattedId = result.getFormattedId();
		if (formattedId != null) {
			id = formattedId;
		} else if (result.getObjectId() != null) {
			id = String.valueOf(result.getObjectId());
		}
		return id;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("result", result).add("type", type).toString();
	}

	@Nullable
	public String getName() {
		return result.getName();
	}

	@Nullable
	public Long getObjectId() {
		return result.getObjectId();
	}

	@Nullable
	public String getReferenceObjectName() {
		return result.getReferenceObjectName();
	}

	@Nullable
	public String getReferenceUri() {
		return result.getReferenceUri();
	}

	@Nullable
	public Reference getProject() {
		return result.getProject();
	}

	@Nullable
	public RallyCollection getDiscussion() {
		return result.getDiscussion();
	}

}
