/*
 * Adapts Mylyn's task editor page to the bridge connector by turning the task data into an
 * Artifact and letting its schema shape the page. On first use the connector converts the model's
 * task data into an artifact, which is then cached. createPartDescriptors copies the default
 * sections into a list and filters them by schema: it drops attachments when the schema lacks that
 * field and swaps in HTML description and new-comment parts when their media type is HTML. For
 * existing tasks whose schema has a worklogs field, it then adds a worklog section. On submit the
 * connector's adapter may prepare the task data first, and after a successful submit the worklog
 * populator is run.
 */
package com.selvovo.internal.artifacts.bridge.ui.connector.editor;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.schema.constraint.RichTextFieldConstraints;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.commons.tasks.core.submit.TaskActivityWorklogPopulator;
import com.selvovo.commons.tasks.ui.parts.TasktopNewRichHtmlCommentPart;
import com.selvovo.commons.tasks.ui.parts.TasktopRichHtmlDescriptionPart;
import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryConnector;

import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMetaData;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.sync.SubmitJobEvent;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPage;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPart;
import org.eclipse.mylyn.tasks.ui.editors.AttributeEditorFactory;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditor;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditorPartDescriptor;

/**
 * This class acts as an adapter layer between mylyn and the bridge connector.
 */
public class BridgeTaskEditorPage extends AbstractTaskEditorPage {

	static final String DESCRIPTOR_WORKLOGS = "com.selvovo.worklogs";
	/**
	 * Created once and reused, so every caller shares one factory and its single dependency
	 * listener.
	 */
	private BridgeAttributeEditorFactory attributeEditorFactory;
	/**
	 * Only assigned in getArtifact, the first time it finds the field null.
	 */
	private Artifact artifact;

	public BridgeTaskEditorPage(TaskEditor editor, String id, String label, String connectorKind) {
		super(editor, id, label, connectorKind);
		setNeedsSubmitButton(true);
		setNeedsPrivateSection(true);
	}

	@Override
	protected AttributeEditorFactory createAttributeEditorFactory() {
		if (attributeEditorFactory == null) {
			attributeEditorFactory = new BridgeAttributeEditorFactory(getModel(), getTaskRepository(), this);
		}
		return attributeEditorFactory;
	}

	@Override
	protected Set<TaskEditorPartDescriptor> createPartDescriptors() {
		// The defaults are copied into a list because replaceDescriptor needs ordered, in-place
		// edits.
		Set<TaskEditorPartDescriptor> descriptors = filterDescriptors(
				Lists.newArrayList(super.createPartDescriptors()), getArtifact().getSchema());

		// add in custom worklog section if worklog used
		addWorklogDescriptor(getArtifact(), descriptors);

		return descriptors;
	}

	protected Set<TaskEditorPartDescriptor> filterDescriptors(List<TaskEditorPartDescriptor> descriptors, Schema schema) {
		// filter out any sections that are not required for bridge.
		Field<?> attachmentField = schema.getField(StandardFields.ATTACHMENTS);
		// With no attachments field in the schema, the attachments section is removed and nothing
		// replaces it.
		if (attachmentField == null) {
			replaceDescriptor(descriptors, "org.eclipse.mylyn.tasks.ui.editors.parts.attachments", null);
		}

		Field<?> descriptionField = schema.getField(StandardFields.DESCRIPTION);
		// Both a media-type-range constraint and an HTML media type are needed before the standard
		// description part is replaced.
		if (descriptionField != null
				&& descriptionField.getConstraints().hasConstraint(RichTextFieldConstraints.MEDIA_TYPE_RANGE)) {
			MediaType mt = descriptionField.getConstraints().getConfiguration(RichTextFieldConstraints.MEDIA_TYPE_RANGE)
					.getType();
			if (mt.is(MediaType.TEXT_HTML)) {
				// use the custom description part and switch the path to the new comment section
				replaceDescriptor(descriptors,
						"org.eclipse.mylyn.tasks.ui.editors.parts.descriptions", new RichHtmlDescriptionPartDescriptor(
								descriptionField.getLabel()).setPath("comments"));
			}
		}

		final TaskAttribute newCommentAttr = getModel().getTaskData().getRoot()
				.getMappedAttribute(TaskAttribute.COMMENT_NEW);
		// If the task data maps no new-comment attribute, or its media type is not HTML, the
		// default new-comment part stays.
		if (newCommentAttr != null) {
			TaskAttributeMetaData metaData = newCommentAttr.getMetaData();
			if (BridgeAttributeEditorFactory.isMatchingMediaType(metaData.getMediaType(), MediaType.TEXT_HTML)) {
				// Replace the default CommentPart with the TasktopNewRichHtmlCommentPart which will use the HTML editor
				replaceDescriptor(descriptors, "org.eclipse.mylyn.tasks.ui.editors.parts.newComment",
						new RichHtmlNewCommentPartDescriptor().setPath("comments"));
			}
		}

		// A LinkedHashSet keeps the list order, so replaced parts keep their original positions.
		return Sets.newLinkedHashSet(descriptors);
	}

	/**
	 * Replaces only the first descriptor with the given id, in the same position: [a,
	 * descriptions, c] with replacement x becomes [a, x, c]. A null replacement just removes it,
	 * and no match leaves the list unchanged.
	 */
	private void replaceDescriptor(List<TaskEditorPartDescriptor> descriptors, String id,
			@Nullable TaskEditorPartDescriptor newDescriptor) {
		ListIterator<TaskEditorPartDescriptor> iterator = descriptors.listIterator();
		while (iterator.hasNext()) {
			TaskEditorPartDescriptor descriptor = iterator.next();
			if (id.equals(descriptor.getId())) {
				iterator.remove();
				if (newDescriptor != null) {
					iterator.add(newDescriptor);
				}
				break;
			}
		}
	}

	protected void addWorklogDescriptor(Artifact artifact, Set<TaskEditorPartDescriptor> descriptors) {
		// New tasks never get the worklog section.
		if (getModel().getTaskData().isNew()) {
			return;
		}
		Field<?> worlogsField = artifact.getSchema().getField(StandardFields.WORKLOGS);
		if (worlogsField != null) {
			// The descriptor is appended after the filtered ones and placed on the "attachments"
			// path; each createPart call builds a fresh WorklogEditorPart.
			descriptors.add(new TaskEditorPartDescriptor(DESCRIPTOR_WORKLOGS) {

				@Override
				public AbstractTaskEditorPart createPart() {
					return new WorklogEditorPart();
				}

			}.setPath("attachments"));
		}
	}

	@Override
	public BridgeRepositoryConnector getConnector() {
		// Throws ClassCastException if the page's connector is not a BridgeRepositoryConnector.
		return (BridgeRepositoryConnector) super.getConnector();
	}

	@Override
	public void doSubmit() {
		Object adapter = getConnector().getAdapter(RepositoryConnectorAdapter.class);
		// The instanceof check also skips preparation when getAdapter returns null.
		if (adapter instanceof RepositoryConnectorAdapter) {
			try {
				((RepositoryConnectorAdapter) adapter).prepareForSubmission(getModel().getTaskData());
			} catch (ConnectorException e) {
				// On a ConnectorException the message is shown as an error and super.doSubmit is
				// not reached, so nothing is submitted.
				getTaskEditor().setMessage(e.getMessage(), IMessageProvider.ERROR);
				return;
			}
		}

		super.doSubmit();
	}

	@Override
	protected void handleTaskSubmitted(@Nullable SubmitJobEvent event) {
		IStatus status = Preconditions.checkNotNull(event).getJob().getStatus();
		// A job with no status counts as success here; super.handleTaskSubmitted runs whether or
		// not the submit succeeded.
		if (status == null || status.isOK()) {
			TaskActivityWorklogPopulator.handleWorklogSubmitted(getModel());
		}
		super.handleTaskSubmitted(event);
	}

	public Artifact getArtifact() {
		// If toArtifact returns null, checkNotNull throws and the field stays null, so the next
		// call tries the conversion again.
		if (artifact == null) {
			TaskData taskData = getModel().getTaskData();
			artifact = getConnector().toArtifact(taskData);
		}
		return Preconditions.checkNotNull(artifact);
	}

	/**
	 * Uses the standard description part's id, so it takes that part's place; the label comes from
	 * the schema's description field.
	 */
	private class RichHtmlDescriptionPartDescriptor extends TaskEditorPartDescriptor {

		private final String label;

		public RichHtmlDescriptionPartDescriptor(String label) {
			super("org.eclipse.mylyn.tasks.ui.editors.parts.descriptions");
			this.label = label;
		}

		@Override
		public AbstractTaskEditorPart createPart() {
			TasktopRichHtmlDescriptionPart part = new TasktopRichHtmlDescriptionPart(getEditorSite(),
					BridgeTaskEditorPage.this, label);

			// For new tasks the description part is set to expand vertically.
			if (getModel().getTaskData().isNew()) {
				part.setExpandVertically(true);
			}
			return part;
		}

	}

	/**
	 * Shares the standard new-comment part id so it replaces that part in the descriptor list.
	 */
	private class RichHtmlNewCommentPartDescriptor extends TaskEditorPartDescriptor {

		public RichHtmlNewCommentPartDescriptor() {
			super("org.eclipse.mylyn.tasks.ui.editors.parts.newComment");
		}

		@Override
		public AbstractTaskEditorPart createPart() {
			return new TasktopNewRichHtmlCommentPart(getEditorSite(), BridgeTaskEditorPage.this);
		}

	}
}
