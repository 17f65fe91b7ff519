/*
 * Handles Mylyn attachment transfer for bridge repositories. Whether content can be fetched or
 * posted depends on the artifact service's capabilities for the task's artifact. Fetching resolves
 * the attachment attribute to an index in the artifact's attachment list and streams that
 * attachment. Posting builds an Attachment from the source and attribute, then sends the bytes
 * through the TaskAttachmentContentSource adapter. A comment goes into the attachment's own
 * comment field when its schema has one; otherwise it is posted separately after the attachment is
 * created. Connector and I/O errors are rethrown as repository CoreExceptions.
 */
package com.selvovo.internal.artifacts.bridge.connector;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactServiceCapabilities;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.schema.constraint.RichTextFieldConstraints;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.internal.artifacts.bridge.CoreExceptions;
import com.selvovo.internal.artifacts.bridge.mapping.EntityUnmarshaller;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskAttachmentHandler;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskAttachmentSource;
import org.eclipse.mylyn.tasks.core.data.TaskAttachmentMapper;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;

public class BridgeTaskAttachmentHandler extends AbstractTaskAttachmentHandler {

	/**
	 * The attribute's attachment id is a zero-based index into the artifact's attachment list;
	 * with three attachments, "2" gives the third, while "3", "-1" or "abc" each raise a
	 * repository CoreException.
	 */
	public static Attachment toAttachment(TaskRepository repository, TaskAttribute attachmentAttribute,
			Artifact artifact) throws CoreException {
		Preconditions.checkNotNull(repository, "repository must not be null");
		Preconditions.checkNotNull(attachmentAttribute, "attachmentAttribute must not be null");
		Preconditions.checkNotNull(artifact, "artifact must not be null");

		List<Attachment> attachments = artifact.getAttribute(ArtifactFields.ATTACHMENTS);
		// A null or empty list fails before the id is parsed.
		if (attachments == null || attachments.size() == 0) {
			throw CoreExceptions.newRepositoryError(repository, "Artifact does not have attachments");
		}
		TaskAttachmentMapper attachmentMapper = TaskAttachmentMapper.createFrom(Preconditions
				.checkNotNull(attachmentAttribute));
		int id;
		try {
			id = Integer.parseInt(attachmentMapper.getAttachmentId());
		} catch (NumberFormatException e) {
			throw CoreExceptions.newRepositoryError(repository,
					MessageFormat.format("Attachment value \"{0}\" is not a valid number",
							attachmentMapper.getAttachmentId()));
		}
		if (id < 0 || id >= attachments.size()) {
			throw CoreExceptions.newRepositoryError(repository,
					MessageFormat.format("Attachment value \"{0}\" is not a valid index", id));
		}

		return attachments.get(id);
	}

	/**
	 * Adapts a Mylyn attachment source to ContentSource; each openStream call asks the source for
	 * a new stream, using the monitor stored at construction.
	 */
	static class TaskAttachmentContentSource extends ContentSource {

		private final AbstractTaskAttachmentSource source;
		@Nullable
		private final IProgressMonitor monitor;

		public TaskAttachmentContentSource(AbstractTaskAttachmentSource source, @Nullable IProgressMonitor monitor) {
			this.source = Preconditions.checkNotNull(source);
			this.monitor = monitor;
		}

		@Override
		public InputStream openStream() throws IOException {
			try {
				return source.createInputStream(monitor);
			} catch (CoreException e) {
				// An IOException cause is rethrown as is so callers see the original error; any
				// other CoreException is wrapped in a new IOException.
				if (e.getCause() instanceof IOException) {
					throw (IOException) e.getCause();
				}
				throw new IOException(e);
			}
		}
	}

	private final BridgeRepositoryConnector connector;

	public BridgeTaskAttachmentHandler(BridgeRepositoryConnector connector) {
		this.connector = Preconditions.checkNotNull(connector);
	}

	@Override
	public boolean canGetContent(TaskRepository repository, ITask task) {
		// Depends on the service's capabilities for the task's schema scope, which its artifact gives.
		ArtifactServiceCapabilities capabilties = getArtifactServiceCapabilities(repository, task);
		return capabilties.supportsRetrieveAttachment();
	}

	@Override
	public boolean canPostContent(TaskRepository repository, ITask task) {
		ArtifactServiceCapabilities capabilties = getArtifactServiceCapabilities(repository, task);
		return capabilties.supportsCreateAttachment();
	}

	/**
	 * Each call converts the repository and retrieves the task's artifact again, using a handle
	 * computed from the task id.
	 */
	private ArtifactServiceCapabilities getArtifactServiceCapabilities(TaskRepository repository, ITask task) {
		ArtifactRepository artifactRepository = connector.toArtifactRepository(repository);
		ArtifactService artifactService = connector.getArtifactService(artifactRepository);
		Artifact artifact = artifactService.retrieveArtifact(connector.computeArtifactHandle(repository,
				artifactRepository, task.getTaskId()));
		return connector.getArtifactServiceCapabilities(artifactService, artifact);
	}

	@Override
	public InputStream getContent(final TaskRepository repository, ITask task, TaskAttribute attachmentAttribute,
			@Nullable IProgressMonitor monitor) throws CoreException {
		try {
			final ArtifactRepository artifactRepository = connector.toArtifactRepository(repository);
			final ArtifactService artifactService = connector.getArtifactService(artifactRepository);

			// The artifact comes from the attribute's task data, not from the ITask, and the
			// attachment index is resolved against that artifact's list.
			Artifact artifact = connector.toArtifact(attachmentAttribute.getTaskData());
			Attachment attachment = toAttachment(repository, attachmentAttribute, artifact);

			return AttachmentRetriever.retrieveAttachment(artifactService, artifact.toHandle(), attachment);
		} catch (ConnectorException e) {
			throw CoreExceptions.newRepositoryError(repository, e.getMessage(), e);
		} catch (IOException e) {
			// The fixed message replaces the IOException's own text, which is kept only as the
			// cause.
			throw CoreExceptions.newRepositoryError(repository, "Failed to open stream", e);
		}
	}

	@Override
	public void postContent(final TaskRepository repository, ITask task, final AbstractTaskAttachmentSource source,
			@Nullable final String comment, @Nullable TaskAttribute attachmentAttribute, @Nullable IProgressMonitor monitor)
			throws CoreException {
		final TaskAttribute attribute = Preconditions.checkNotNull(attachmentAttribute,
				"attachmentAttribute must not be null");

		// Zero length is rejected before any repository work; -1, meaning unknown, passes and only
		// skips setting the size.
		if (source.getLength() == 0) {
			throw CoreExceptions.newRepositoryError(repository, "Attachment is empty");
		}

		// ArtifactOperation gives execute the resolved repository and service, and run starts it.
		new ArtifactOperation<Void>(connector, repository, monitor) {

			@Override
			protected Void execute(ArtifactRepository artifactRepository, ArtifactService artifactService) {
				Artifact artifact = connector.toArtifact(attribute.getTaskData());
				Attachment attachment = newAttachment(artifactService, artifact, source, attribute, comment);
				TaskAttachmentContentSource contentSource = new TaskAttachmentContentSource(source, monitor);
				// The service opens the content through contentSource, so the source's stream is
				// created only when the service reads it.
				artifactService.createAttachment(artifact.toHandle(), attachment, contentSource);

				// When the attachment schema has no comment field, the comment is posted separately on the
				// refetched artifact.
				if (!Strings.isNullOrEmpty(comment) && getAttachmentCommentField(attachment.getSchema()) == null) {
					Artifact updatedArtifact = artifactService.retrieveArtifact(artifact.toHandle());
					postComment(Preconditions.checkNotNull(comment), updatedArtifact, artifactService, monitor);
				}

				return nothing();
			}
		}.run();
	}

	protected void postComment(String comment, Artifact artifact, ArtifactService artifactService,
			@Nullable IProgressMonitor monitor) {
		// The comment is added to a new working copy, and only its delta is sent; the content
		// field must exist, or getFieldChecked fails.
		ArtifactWorkingCopy workingCopy = artifact.createWorkingCopy();
		CommentBuilder commentBuilder = artifactService.newCommentBuilder(workingCopy);
		Field<RichText> field = commentBuilder.getSchema().getFieldChecked(CommentFields.CONTENT);
		RichText richText = createRichText(field, comment);
		commentBuilder.setContent(richText);
		workingCopy.addComment(commentBuilder.create());
		artifactService.updateArtifact(workingCopy.toDelta());
	}

	private RichText createRichText(Field<RichText> field, String text) {
		// The media type defaults to plain text and switches to the type configured in the field's
		// media type range constraint when one is present.
		MediaType mediaType = MediaType.TEXT_PLAIN;
		if (field.getConstraints().hasConstraint(RichTextFieldConstraints.MEDIA_TYPE_RANGE)) {
			mediaType = field.getConstraints().getConfiguration(RichTextFieldConstraints.MEDIA_TYPE_RANGE).getType();
		}
		return RichText.create(text, mediaType);
	}

	@Nullable
	Field<RichText> getAttachmentCommentField(Schema schema) {
		return schema.getField(AttachmentFields.COMMENT);
	}

	Attachment newAttachment(ArtifactService artifactService, Artifact artifact, AbstractTaskAttachmentSource source,
			TaskAttribute attachmentAttribute, @Nullable String comment) {
		AttachmentBuilder builder = getAttachmentBuilder(source, artifact, artifactService);
		// Filename and description are set only when the schema declares those fields.
		setField(builder, AttachmentFields.FILENAME, source.getName());
		setField(builder, AttachmentFields.DESCRIPTION, source.getDescription());

		if (!Strings.isNullOrEmpty(comment)) {
			Field<RichText> field = getAttachmentCommentField(builder.getSchema());
			if (field != null) {
				builder.setAttribute(field, createRichText(field, Preconditions.checkNotNull(comment)));
			}
		}

		// A length of -1 marks an unknown size, so the size field is set only for known lengths.
		if (source.getLength() != -1) {
			setField(builder, AttachmentFields.SIZE, source.getLength());
		}

		// The attribute's values are applied after the fields above are set.
		new EntityUnmarshaller(artifactService, builder, attachmentAttribute).apply();

		return builder.create();
	}

	private AttachmentBuilder getAttachmentBuilder(AbstractTaskAttachmentSource source, Artifact artifact,
			ArtifactService artifactService) {
		// A source that carries its own builder is used as is; otherwise a new builder is made on
		// a fresh working copy of the artifact.
		if (source instanceof AttachmentBuilderSource) {
			AttachmentBuilderSource builderSource = (AttachmentBuilderSource) source;
			return builderSource.getBuilder();
		} else {
			ArtifactWorkingCopy workingCopy = artifact.createWorkingCopy();
			return artifactService.newAttachmentBuilder(workingCopy);
		}
	}

	private <V> void setField(AttachmentBuilder builder, FieldTemplate<V> template, V value) {
		// Fields absent from the schema are skipped without error.
		Field<V> field = builder.getSchema().getField(template);
		if (field != null) {
			builder.setAttribute(field, value);
		}
	}
}
