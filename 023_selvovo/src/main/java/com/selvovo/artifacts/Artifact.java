package com.selvovo.artifacts;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.internal.artifacts.DefaultArtifactWorkingCopy;
import com.selvovo.internal.artifacts.schema.AttributeHolder;

import java.util.List;

/**
 * An artifact is a value that represents an actual item in the repository being targeted by the connector.
 */
@NoExtend
public abstract class Artifact extends PartialArtifact {
	/**
	 * Starts with a new, empty attribute holder, so no attributes are set until the caller
	 * supplies them.
	 */
	protected Artifact(ArtifactRepositoryHandle repositoryHandle, Schema handleSchema, Schema schema, boolean created) {
		this(repositoryHandle, handleSchema, schema, new AttributeHolder(), created);
	}

	protected Artifact(ArtifactRepositoryHandle repositoryHandle, //
			Schema handleSchema, Schema schema, AttributeHolder attributes, boolean created) {
		super(repositoryHandle, handleSchema, schema, attributes, created);
	}

	/**
	 * Get the comments associated with this artifact. To add new comments or modify the list, use
	 * {@link #createWorkingCopy()}.
	 * 
	 * @return collection of comments associated with this artifact
	 */
	@SuppressWarnings("null")
	public List<Comment> getComments() {
		// The comments field is resolved through this artifact's own schema, so that schema must
		// declare StandardFields.COMMENTS with element type Comment.
		return getAttributeChecked(getSchema().getMultiValueFieldChecked(StandardFields.COMMENTS, Comment.class));
	}

	/**
	 * Get the worklogs associated with this artifact.
	 * 
	 * @return collection of worklogs associated with this artifact
	 */
	@SuppressWarnings("null")
	public List<Worklog> getWorklogs() {
		return getAttributeChecked(getSchema().getMultiValueFieldChecked(StandardFields.WORKLOGS, Worklog.class));
	}

	/**
	 * Create a working copy of this artifact, in which changes can be made in isolation from this artifact.
	 * 
	 * @return an {@link ArtifactWorkingCopy} that represents a potential delta to the current state of this artifact.
	 */
	public ArtifactWorkingCopy createWorkingCopy() {
		return new DefaultArtifactWorkingCopy(this);
	}

	/**
	 * Argument order matters: the given artifact is the new side and this artifact is the
	 * original, with strict schema checking turned off. So a.difference(b) describes the change
	 * from a to b.
	 */
	public ArtifactDelta difference(Artifact artifact) {
		Preconditions.checkNotNull(artifact, "Must provide an artifact");
		return new ArtifactDelta(artifact, this, false);
	}
}
