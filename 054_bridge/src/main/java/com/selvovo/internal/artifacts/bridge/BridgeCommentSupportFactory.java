/*
 * Describes comment support for one task: whether the artifact's schema has a COMMENTS field and,
 * if so, the media type that comment content uses. create() calls supportsComments() first and
 * asks for the content type only when it is true, so the content type is null whenever comments
 * are unsupported. Each helper converts the task data to an artifact separately. A
 * ConnectorException is rethrown as a CoreException naming the task's repository.
 */
package com.selvovo.internal.artifacts.bridge;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.RichTextFieldConstraints;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.commons.tasks.core.CommentSupport;
import com.selvovo.commons.tasks.core.util.MediaType;
import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryConnector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskData;

class BridgeCommentSupportFactory {

	private final BridgeRepositoryConnector connector;
	private final ArtifactService artifactService;
	private final TaskData taskData;

	public BridgeCommentSupportFactory(BridgeRepositoryConnector connector, ArtifactService artifactService,
			TaskData taskData) {
		this.connector = checkNotNull(connector);
		this.artifactService = checkNotNull(artifactService);
		this.taskData = checkNotNull(taskData);
	}

	public CommentSupport create() throws CoreException {
		boolean supportsComments = supportsComments();
		MediaType commentContentType = supportsComments ? commentContentType() : null;
		return new CommentSupport(supportsComments, commentContentType);
	}

	/**
	 * Reads the CONTENT field of a comment builder's schema over a working copy of the artifact. A
	 * missing CONTENT field makes checkNotNull throw NullPointerException, and a missing
	 * MEDIA_TYPE_RANGE constraint makes checkState throw IllegalStateException. Neither is turned
	 * into a CoreException, because only ConnectorException is caught.
	 */
	private MediaType commentContentType() throws CoreException {
		try {
			Artifact artifact = connector.toArtifact(taskData);
			CommentBuilder commentBuilder = artifactService.newCommentBuilder(artifact.createWorkingCopy());
			Field<?> commentsContentField = checkNotNull(commentBuilder.getSchema().getField(CommentFields.CONTENT));
			checkState(commentsContentField.getConstraints().hasConstraint(RichTextFieldConstraints.MEDIA_TYPE_RANGE));
			com.selvovo.artifacts.types.MediaType mediaType = commentsContentField.getConstraints()
					.getConfiguration(RichTextFieldConstraints.MEDIA_TYPE_RANGE).getType();
			return new com.selvovo.commons.tasks.core.util.MediaType(mediaType.getType(), mediaType.getSubtype());
		} catch (ConnectorException e) {
			TaskRepository taskRepository = taskData.getAttributeMapper().getTaskRepository();
			throw CoreExceptions.newRepositoryError(taskRepository, e.getMessage(), e);
		}
	}

	/**
	 * Only the presence of the COMMENTS field is checked; none of its properties are examined.
	 */
	private boolean supportsComments() throws CoreException {
		try {
			Artifact artifact = connector.toArtifact(taskData);
			if (artifact.getSchema().getField(ArtifactFields.COMMENTS) != null) {
				return true;
			}
		} catch (ConnectorException e) {
			TaskRepository taskRepository = taskData.getAttributeMapper().getTaskRepository();
			throw CoreExceptions.newRepositoryError(taskRepository, e.getMessage(), e);
		}

		return false;
	}

}
