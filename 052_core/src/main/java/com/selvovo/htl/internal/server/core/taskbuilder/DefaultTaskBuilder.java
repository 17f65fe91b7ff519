/*
 * Builds the task-editor layout for a Mylyn TaskData, copies TaskData into a Task object, and
 * writes a Task's edits back into a TaskDataModel. getAvailableSections picks the section ids, and
 * buildSection sends each id to a builder that registers the section and its attribute metadata in
 * a shared TaskMetadata. The builders depend on what earlier builders registered: the people and
 * details builders skip attribute ids already present, and the details builder looks up the
 * comments section and inserts itself after the header. populate fills the Task's fields,
 * comments, attachments, associations and a deduplicated attribute list. updateTaskDataModel
 * writes mapped fields, every attribute, worklogs and the relations string back.
 */
package com.selvovo.htl.internal.server.core.taskbuilder;

import com.selvovo.client.associations.core.TaskAssociationsUtil;
import com.selvovo.client.associations.core.TaskRelation;
import com.selvovo.client.associations.core.TaskRelationKind;
import com.selvovo.client.associations.core.TaskRelationsMapper;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.commons.tasks.core.TimeWorkedSupport;
import com.selvovo.commons.tasks.core.TimeWorkedSupportExtension;
import com.selvovo.commons.tasks.core.submit.TaskActivityWorklogPopulator;
import com.selvovo.htl.internal.server.core.service.RenderingMode;
import com.selvovo.htl.internal.server.core.service.TaskServiceContext;
import com.selvovo.htl.internal.server.core.service.TaskServiceContextProvider;
import com.selvovo.htl.server.core.Association;
import com.selvovo.htl.server.core.Attachment;
import com.selvovo.htl.server.core.Attribute;
import com.selvovo.htl.server.core.AttributeMetadata;
import com.selvovo.htl.server.core.Comment;
import com.selvovo.htl.server.core.Option;
import com.selvovo.htl.server.core.Section;
import com.selvovo.htl.server.core.Task;
import com.selvovo.htl.server.core.TaskMetadata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.mylyn.internal.tasks.core.AbstractTask;
import org.eclipse.mylyn.internal.tasks.core.TaskRepositoryManager;
import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.internal.tasks.ui.util.TasksUiInternal;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskAttachmentHandler;
import org.eclipse.mylyn.tasks.core.data.TaskAttachmentMapper;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMetaData;
import org.eclipse.mylyn.tasks.core.data.TaskCommentMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.eclipse.mylyn.tasks.core.data.TaskOperation;
import org.eclipse.mylyn.tasks.ui.TasksUi;

public class DefaultTaskBuilder extends AbstractTaskBuilder {
	/**
	 * Common ids whose mapped attributes populate() puts into its seen-id set before the generic
	 * scan. Their real ids are then skipped there, since the Task carries them in dedicated fields
	 * such as summary and status.
	 */
	private static final Set<String> standardAttributeIds;

	/**
	 * Types kept out of the details section and out of populate's generic scan. Adding null also
	 * excludes attributes whose metadata has no type.
	 */
	private static final Set<String> ignoreAttributeTypes;

	/**
	 * Mapped ids that populate() adds after the generic scan whenever the root maps them and their
	 * real id is not already listed.
	 */
	private static final Set<String> includeMappedAttributeIds;

	static {
		Set<String> attributeIds = new HashSet<String>();
		attributeIds.add(TaskAttribute.DATE_CREATION);
		attributeIds.add(TaskAttribute.DATE_COMPLETION);
		attributeIds.add(TaskAttribute.DATE_DUE);
		attributeIds.add(TaskAttribute.DATE_MODIFICATION);
		attributeIds.add(TaskAttribute.DESCRIPTION);
		attributeIds.add(TaskAttribute.PRIORITY);
		attributeIds.add(TaskAttribute.STATUS);
		attributeIds.add(TaskAttribute.SUMMARY);
		attributeIds.add(TaskAttribute.USER_ASSIGNED);
		attributeIds.add(TaskAttribute.USER_REPORTER);
		attributeIds.add(TaskAttribute.USER_CC);
		standardAttributeIds = Collections.unmodifiableSet(attributeIds);

		// The null entry lets a single contains() call reject untyped attributes in
		// isAttributeToBeAdded and populate.
		Set<String> ignoreTypes = new HashSet<String>();
		ignoreTypes.add(TaskAttribute.TYPE_ATTACHMENT);
		ignoreTypes.add(TaskAttribute.TYPE_COMMENT);
		ignoreTypes.add(TaskAttribute.TYPE_CONTAINER);
		ignoreTypes.add(TaskAttribute.TYPE_OPERATION);
		ignoreTypes.add(null);
		ignoreAttributeTypes = Collections.unmodifiableSet(ignoreTypes);

		Set<String> includeMappedIds = new HashSet<String>();
		includeMappedIds.add(TaskAttribute.COMMENT_NEW);
		includeMappedAttributeIds = Collections.unmodifiableSet(includeMappedIds);
	}

	/**
	 * Read on every call rather than cached. Its repository manager resolves the connector for a
	 * task's connector kind.
	 */
	private final TaskServiceContextProvider taskServiceContextProvider;

	public DefaultTaskBuilder(TaskServiceContextProvider taskServiceContextProvider) {
		this.taskServiceContextProvider = taskServiceContextProvider;
	}

	@Override
	public ArrayList<String> getAvailableSections(TaskDataModel model, TaskData taskData) {
		ArrayList<String> result = new ArrayList<String>();
		result.add("section.header");
		result.add("section.associations");
		if (supportsAttachments(taskData)) {
			result.add("section.attachments");
		}
		if (supportsWorklogs(taskData)) {
			result.add("section.worklogs");
		}
		result.add("section.description");
		result.add("section.comments");
		result.add("section.newcomment");
		result.add("section.people");
		result.add("section.actions");
		result.add("section.details");

		return result;
	}

	/**
	 * New, unsubmitted tasks never offer attachments. Otherwise a TaskTask handle is built from
	 * the data's connector kind, repository URL and task id. The connector's handler must be able
	 * to either read or post content for that handle. A connector with no attachment handler
	 * yields false.
	 */
	private boolean supportsAttachments(TaskData taskData) {
		if (taskData.isNew()) {
			return false;
		}
		AbstractRepositoryConnector connector = taskServiceContextProvider.getTaskServiceContext()
				.getRepositoryManager().getRepositoryConnector(taskData.getConnectorKind());
		TaskRepository repository = taskData.getAttributeMapper().getTaskRepository();
		TaskTask task = new TaskTask(taskData.getConnectorKind(), taskData.getRepositoryUrl(), taskData.getTaskId());
		AbstractTaskAttachmentHandler attachmentHandler = connector.getTaskAttachmentHandler();
		if (attachmentHandler != null
				&& (attachmentHandler.canGetContent(repository, task) || attachmentHandler.canPostContent(repository,
						task))) {
			return true;
		}
		return false;
	}

	/**
	 * The adapter is reached through IAdaptable. A connector that is not adaptable yields null, so
	 * callers must handle null.
	 */
	protected RepositoryConnectorAdapter getConnectorAdapter(TaskData taskData) {
		AbstractRepositoryConnector connector = taskServiceContextProvider.getTaskServiceContext()
				.getRepositoryManager().getRepositoryConnector(taskData.getConnectorKind());
		if (connector instanceof IAdaptable) {
			IAdaptable adaptable = (IAdaptable) connector;
			return adaptable.getAdapter(RepositoryConnectorAdapter.class);
		}
		return null;
	}

	/**
	 * True only when an adapter exists, its time-worked support is the extension type, and that
	 * extension reports it can read worklogs for this task. A plain TimeWorkedSupport counts as
	 * unsupported.
	 */
	protected boolean supportsWorklogs(TaskData taskData) {
		RepositoryConnectorAdapter adapter = getConnectorAdapter(taskData);
		if (adapter != null) {
			TimeWorkedSupport timeWorkedSupport = adapter.getTimeWorkedSupport();
			if (timeWorkedSupport instanceof TimeWorkedSupportExtension) {
				return ((TimeWorkedSupportExtension) timeWorkedSupport).supportsRead(taskData);
			}
		}
		return false;
	}

	/**
	 * Matches the exact section id string; an unknown id returns null and registers nothing. Each
	 * builder adds its own section to taskMetadata. Several do so only when the section gets
	 * attributes, so a returned section is not always registered.
	 */
	@Override
	public Section buildSection(String section, TaskDataModel model, TaskData taskData, TaskMetadata taskMetadata,
			TaskAttribute root) {
		if (section.equals("section.header")) {
			return buildHeaderSection(model, taskData, taskMetadata, root);
		}
		if (section.equals("section.people")) {
			return buildPeopleSection(model, taskData, taskMetadata, root);
		}
		if (section.equals("section.description")) {
			return buildDescriptionSection(model, taskData, taskMetadata, root);
		}
		if (section.equals("section.comments")) {
			return buildCommentsSection(model, taskData, taskMetadata, root);
		}
		if (section.equals("section.newcomment")) {
			return buildNewCommentSection(model, taskData, taskMetadata, root);
		}
		if (section.equals("section.actions")) {
			return buildActionsSection(model, taskData, taskMetadata, root);
		}
		if (section.equals("section.details")) {
			return buildDetailsSection(model, taskData, taskMetadata, root);
		}
		if (section.equals("section.associations")) {
			return buildAssociationsSection(model, taskData, taskMetadata, root);
		}
		if (section.equals("section.attachments")) {
			return buildAttachmentsSection(model, taskData, taskMetadata, root);
		}
		if (section.equals("section.worklogs")) {
			return buildWorklogsSection(model, taskData, taskMetadata, root);
		}
		return null;
	}

	/**
	 * The title carries the count; for example, three attachment attributes give "Attachments
	 * (3)". The section is registered and collapsed even with zero attachments. Each attachment
	 * attribute's metadata is registered with a null section rather than listed under this
	 * section.
	 */
	private Section buildAttachmentsSection(TaskDataModel model, TaskData taskData, TaskMetadata taskMetadata,
			TaskAttribute root) {
		List<TaskAttribute> attachmentAttributes = taskData.getAttributeMapper().getAttributesByType(taskData,
				TaskAttribute.TYPE_ATTACHMENT);

		Section attachmentsSection = new Section("section.attachments", "Attachments ("
				+ attachmentAttributes.size() + ")");
		attachmentsSection.setDefaultCollapsed(true);
		taskMetadata.getSections().add(attachmentsSection);

		for (TaskAttribute attachmentAttribute : attachmentAttributes) {
			addAttributeMetadata(taskMetadata, null,
					createAttributeMetadata(model, attachmentAttribute, attachmentAttribute.getId(), false));
		}

		return attachmentsSection;
	}

	/**
	 * Registered only if at least one of these mapped attributes produced an entry. Reporter is
	 * also requested here, before the people section is built.
	 */
	protected Section buildHeaderSection(TaskDataModel model, TaskData taskData, TaskMetadata taskMetadata,
			TaskAttribute root) {
		Section headerSection = new Section("section.header", null);
		addMappedAttribute(model, taskMetadata, headerSection, root, TaskAttribute.PRIORITY);
		addMappedAttribute(model, taskMetadata, headerSection, root, TaskAttribute.SUMMARY);
		addMappedAttribute(model, taskMetadata, headerSection, root, TaskAttribute.STATUS);
		addMappedAttribute(model, taskMetadata, headerSection, root, TaskAttribute.DATE_MODIFICATION, true);
		addMappedAttribute(model, taskMetadata, headerSection, root, TaskAttribute.DATE_CREATION, true);
		addMappedAttribute(model, taskMetadata, headerSection, root, TaskAttribute.USER_REPORTER, true);
		if (!headerSection.getAttributeIds().isEmpty()) {
			taskMetadata.getSections().add(headerSection);
		}
		return headerSection;
	}

	protected Section buildAssociationsSection(TaskDataModel model, TaskData taskData, TaskMetadata taskMetadata,
			TaskAttribute root) {
		// Registered unconditionally and left without attributes by this builder.
		Section associationsSection = new Section("section.associations", "Links");
		taskMetadata.getSections().add(associationsSection);
		return associationsSection;
	}

	protected Section buildWorklogsSection(TaskDataModel model, TaskData taskData, TaskMetadata taskMetadata,
			TaskAttribute root) {
		// A fresh to-submit worklog attribute is created from the task data on each build, and its
		// label is overwritten. Its metadata is marked as having no incoming change so the editor
		// does not flag it.
		TaskAttribute worklogAttribute = TaskActivityWorklogPopulator.createToSubmitAttribute(taskData);
		worklogAttribute.getMetaData().setLabel("Time to Submit");
		Section section = new Section("section.worklogs", "Worklogs");
		section.setDefaultCollapsed(true);
		AttributeMetadata metadata = addAttribute(model, taskMetadata, section, worklogAttribute);
		metadata.setHasIncoming(false);
		taskMetadata.getSections().add(section);
		return section;
	}

	protected Section buildPeopleSection(TaskDataModel model, TaskData taskData, TaskMetadata taskMetadata,
			TaskAttribute root) {
		Section section = new Section("section.people", "People");
		addMappedAttribute(model, taskMetadata, section, root, TaskAttribute.USER_REPORTER);
		addMappedAttribute(model, taskMetadata, section, root, TaskAttribute.USER_ASSIGNED);
		addMappedAttribute(model, taskMetadata, section, root, TaskAttribute.ADD_SELF_CC);
		addMappedAttribute(model, taskMetadata, section, root, TaskAttribute.USER_CC);

		// any other unmapped people attributes in the people section too
		for (TaskAttribute attr : root.getAttributes().values()) {
			// Skips ids registered by this or earlier sections, so an attribute the header already
			// listed is not added again by this scan.
			if (taskMetadata.getAttributes().keySet().contains(attr.getId())) {
				continue;
			}
			if (!TaskAttribute.KIND_PEOPLE.equals(attr.getMetaData().getKind())) {
				continue;
			}
			addAttribute(model, taskMetadata, section, attr);
		}

		if (!section.getAttributeIds().isEmpty()) {
			taskMetadata.getSections().add(section);
		}
		return section;
	}

	/**
	 * The label is cleared, as for the new comment, because the section title already names the
	 * field. If the task maps no description, nothing is added and the section is not registered.
	 */
	protected Section buildDescriptionSection(TaskDataModel model, TaskData taskData, TaskMetadata taskMetadata,
			TaskAttribute root) {
		Section section = new Section("section.description", "Description");
		AttributeMetadata descriptionAttributeMetadata = addMappedAttribute(model, taskMetadata, section, root,
				TaskAttribute.DESCRIPTION);
		if (descriptionAttributeMetadata != null) {
			descriptionAttributeMetadata.setLabel(null);
		}
		if (!section.getAttributeIds().isEmpty()) {
			taskMetadata.getSections().add(section);
		}
		return section;
	}

	protected Section buildCommentsSection(TaskDataModel model, TaskData taskData, TaskMetadata taskMetadata,
			TaskAttribute root) {
		// Registered empty here; buildDetailsSection may later add attributes tagged as comment
		// kind to it.
		Section commentsSection = new Section("section.comments", "Comments");
		taskMetadata.getSections().add(commentsSection);
		return commentsSection;
	}

	protected Section buildNewCommentSection(TaskDataModel model, TaskData taskData, TaskMetadata taskMetadata,
			TaskAttribute root) {
		Section section = new Section("section.newcomment", "New Comment");
		AttributeMetadata newCommentAttributeMetadata = addMappedAttribute(model, taskMetadata, section, root,
				TaskAttribute.COMMENT_NEW);
		if (newCommentAttributeMetadata != null) {
			// hide the label for this attribute, since the section is
			// labeled "New Comment"
			newCommentAttributeMetadata.setLabel(null);
		}
		if (!section.getAttributeIds().isEmpty()) {
			taskMetadata.getSections().add(section);
		}
		return section;
	}

	protected Section buildActionsSection(TaskDataModel model, TaskData taskData, TaskMetadata taskMetadata,
			TaskAttribute root) {
		Section actionsSection = new Section("section.actions", "Actions");

		// operation is handled specially
		TaskAttribute operationAttribute = taskData.getRoot().getMappedAttribute(TaskAttribute.OPERATION);
		if (operationAttribute != null) {
			// The operation attribute is listed first; its options are then rebuilt from the
			// mapper's task operations.
			AttributeMetadata operationMetadata = addAttribute(model, taskMetadata, actionsSection, operationAttribute);

			// Replaces any options set by addAttribute, so the choices are exactly this task's
			// operations, in the mapper's order.
			operationMetadata.setOptions(new ArrayList<Option>());
			List<TaskOperation> operations = taskData.getAttributeMapper().getTaskOperations(operationAttribute);
			for (TaskOperation operation : operations) {
				Option option = new Option(operation.getOperationId(), operation.getLabel());
				// An operation can carry an attribute, for example a resolution field tied to a
				// "resolve" action. Its id is stored on the option, and its metadata is registered
				// without a section if absent, so the client can render it when that option is
				// picked.
				TaskAttribute associatedAttribute = taskData.getAttributeMapper().getAssoctiatedAttribute(operation);
				if (associatedAttribute != null) {
					option.setAssociatedAttributeId(associatedAttribute.getId());

					if (!taskMetadata.getAttributes().keySet().contains(associatedAttribute.getId())) {
						addAttribute(model, taskMetadata, null, associatedAttribute, false);
					}
				}
				operationMetadata.getOptions().add(option);
			}
		}

		// for all other attributes
		for (TaskAttribute taskAttribute : taskData.getRoot().getAttributes().values()) {
			// Any root attribute of operation kind is also listed in the actions section, in
			// addition to the mapped operation attribute.
			if (TaskAttribute.KIND_OPERATION.equals(taskAttribute.getMetaData().getKind())) {
				addAttribute(model, taskMetadata, actionsSection, taskAttribute);
			}
		}

		taskMetadata.getSections().add(actionsSection);
		return actionsSection;
	}

	protected Section buildDetailsSection(TaskDataModel model, TaskData taskData, TaskMetadata taskMetadata,
			TaskAttribute root) {
		// This key set is a live view of the metadata map, so attributes added during the loop
		// below also count as already registered.
		Set<String> attributeIds = taskMetadata.getAttributes().keySet();
		Section commentsSection = findSectionInTaskMetadata(taskMetadata, "section.comments");
		// The relation attribute's id depends on the connector kind. If the root maps that id to a
		// real attribute, the real id is used, and that attribute is kept out of the details.
		String attributeId = TaskAssociationsUtil.getRelationAttributeId(taskData.getConnectorKind());
		TaskAttribute associationAttribute = taskData.getRoot().getMappedAttribute(attributeId);
		if (associationAttribute != null) {
			attributeId = associationAttribute.getId();
		}
		Section detailsSection = new Section("section.details", "Attributes");
		for (TaskAttribute attr : root.getAttributes().values()) {
			if (attributeIds.contains(attr.getId())) {
				continue;
			}

			if (attr.getId().equals(attributeId)) {
				continue;
			}

			// People attributes are left to the people section.
			if (TaskAttribute.KIND_PEOPLE.equals(attr.getMetaData().getKind())) {
				continue;
			}

			TaskAttributeMetaData metadata = attr.getMetaData();
			// Attributes tagged with the comment kind in their metadata go to the comments
			// section, and all others go to details. Both must pass isAttributeToBeAdded.
			if ("task.common.kind.comment".equals(metadata.getValue("tasktop.task.meta.attributeKind"))) {
				if (isAttributeToBeAdded(model, metadata, attr)) {
					addAttribute(model, taskMetadata, commentsSection, attr);
				}
			} else {
				if (isAttributeToBeAdded(model, metadata, attr)) {
					addAttribute(model, taskMetadata, detailsSection, attr);
				}
			}
		}
		// due date is special, should always add
		if (!taskMetadata.getAttributes().keySet().contains(TaskAttribute.DATE_DUE)) {
			TaskAttribute mappedAttr = root.getMappedAttribute(TaskAttribute.DATE_DUE);
			if (mappedAttr != null) {
				if (!taskMetadata.getAttributes().keySet().contains(mappedAttr.getId())) {
					addMappedAttribute(model, taskMetadata, detailsSection, root, TaskAttribute.DATE_DUE);
				} else {
					if (!taskMetadata.getCommonIdToAttributeId().containsKey(TaskAttribute.DATE_DUE)) {
						taskMetadata.getCommonIdToAttributeId().put(TaskAttribute.DATE_DUE, mappedAttr.getId());
					}
				}
			}
		}

		// Long-text attributes are moved out of details. For example, details {a, b} with b of
		// type LONG_TEXT becomes details {a} and rich text {b}.
		Section richTextAttributesSection = buildRichTextAttributesSection(taskMetadata, detailsSection);
		// eliminate potential duplications
		detailsSection.getAttributeIds().removeAll(richTextAttributesSection.getAttributeIds());

		// Details is inserted after the header only when something remains. The rich-text section
		// is placed using details and header as anchors, and collapsed by default. An empty
		// details section is still returned but not registered.
		if (!detailsSection.getAttributeIds().isEmpty()) {
			insertSectionAfter(taskMetadata, detailsSection, "section.header");
		}

		if (!richTextAttributesSection.getAttributeIds().isEmpty()) {
			richTextAttributesSection.setDefaultCollapsed(true);
			insertSectionAfter(taskMetadata, richTextAttributesSection, "section.details", "section.header");
		}

		return detailsSection;
	}

	/**
	 * Only reads the details section's ids and does not register the new section; the caller
	 * decides placement. Types other than the three long-text kinds are left in details.
	 */
	protected Section buildRichTextAttributesSection(TaskMetadata taskMetadata, Section detailsSection) {
		Section richTextAttributesSection = new Section("section.richtext", "Rich Text Attributes");
		for (String attributeId : detailsSection.getAttributeIds()) {
			AttributeMetadata attributeMetadata = taskMetadata.getAttributes().get(attributeId);
			switch (attributeMetadata.getAttributeType()) {
			case LONG_TEXT:
			case LONG_RICH_TEXT:
			case LONG_HTML_TEXT:
				richTextAttributesSection.getAttributeIds().add(attributeId);
				break;
			}
		}
		return richTextAttributesSection;
	}

	/**
	 * Rejects attributes with no kind, with a type in ignoreAttributeTypes (null type included),
	 * or whose id starts with the flag prefix. The model argument is not consulted.
	 */
	protected boolean isAttributeToBeAdded(TaskDataModel model, TaskAttributeMetaData metadata, TaskAttribute attr) {
		String kind = metadata.getKind();
		if (kind == null) {
			return false;
		}

		if (ignoreAttributeTypes.contains(metadata.getType())) {
			return false;
		}

		if (attr.getId().startsWith("task.common.kind.flag")) {
			return false;
		}

		return true;
	}

	@Override
	public void populate(Task task, ITask itask, TaskData taskData, TaskServiceContext serviceContext,
			RenderingMode renderingMode) {
		TaskAttribute root = taskData.getRoot();
		task.setSummary(getMappedValue(root, TaskAttribute.SUMMARY));
		task.setDueDate(getMappedDateValue(root, TaskAttribute.DATE_DUE));
		// Scheduled is true only for AbstractTask instances that have a scheduled-for date.
		task.setScheduled(itask instanceof AbstractTask && ((AbstractTask) itask).getScheduledForDate() != null);
		task.setOwner(createMappedPerson(taskData, TaskAttribute.USER_ASSIGNED));
		task.setPriority(getMappedValue(root, TaskAttribute.PRIORITY));
		// Only the description and comment texts go through rendering for the requested mode; the
		// other mapped values are copied as raw strings.
		task.setDescription(getMappedValue(serviceContext, root, TaskAttribute.DESCRIPTION, renderingMode));
		task.setStatus(getMappedValue(root, TaskAttribute.STATUS));
		task.setReporter(createMappedPerson(taskData, TaskAttribute.USER_REPORTER));

		List<Comment> comments = new ArrayList<Comment>();
		// Comments are built in the order the attribute mapper returns comment-typed attributes.
		List<TaskAttribute> commentAttributes = taskData.getAttributeMapper().getAttributesByType(taskData,
				TaskAttribute.TYPE_COMMENT);
		for (TaskAttribute commentAttribute : commentAttributes) {
			TaskCommentMapper commentMapper = TaskCommentMapper.createFrom(commentAttribute);
			Comment comment = new Comment();
			comment.setId(commentMapper.getCommentId());
			comment.setAuthor(createPerson(commentMapper.getAuthor()));
			comment.setCreationDate(commentMapper.getCreationDate());
			comment.setNumber(commentMapper.getNumber());
			comment.setText(render(serviceContext, commentAttribute, commentMapper.getText(), renderingMode));
			comments.add(comment);
		}
		task.setComments(comments);

		List<Attachment> attachments = new ArrayList<Attachment>();
		List<TaskAttribute> attachmentAttributes = taskData.getAttributeMapper().getAttributesByType(taskData,
				TaskAttribute.TYPE_ATTACHMENT);
		for (TaskAttribute attachmentAttribute : attachmentAttributes) {
			TaskAttachmentMapper attachmentMapper = TaskAttachmentMapper.createFrom(attachmentAttribute);
			Attachment attachment = new Attachment();
			attachment.setId(attachmentMapper.getAttachmentId());
			attachment.setAttributeId(attachmentAttribute.getId());
			attachment.setAuthor(createPerson(attachmentMapper.getAuthor()));
			attachment.setContentType(attachmentMapper.getContentType());
			attachment.setCreationDate(attachmentMapper.getCreationDate());
			attachment.setDescription(attachmentMapper.getDescription());
			attachment.setFileName(attachmentMapper.getFileName());
			attachment.setLength(attachmentMapper.getLength());
			attachment.setUrl(attachmentMapper.getUrl());
			attachments.add(attachment);
		}
		task.setAttachments(attachments);

		List<Association> associations = new ArrayList<Association>();
		// Associations come from two sources: the relations attribute, and the connector's own
		// task relations appended after.
		associations.addAll(populateRelationAssociations(itask, taskData));

		TaskRepositoryManager repositoryManager = serviceContext.getRepositoryManager();
		// The connector is resolved from the Task object's connector kind, not from the task
		// data's.
		AbstractRepositoryConnector connector = repositoryManager.getRepositoryConnector(task.getConnectorKind());
		associations.addAll(populateSubAndParentAssociations(taskData, serviceContext, connector));

		task.setAssociations(associations);
		// Associations count as supported exactly when the task data has a relations attribute,
		// even if it holds no relations.
		task.setSupportsAssociations(TaskAssociationsUtil.getRelationsAttribute(taskData) != null);

		List<Attribute> attributes = new ArrayList<Attribute>(20);
		// Seen-id set: an attribute enters the list only if its real id is added to this set for
		// the first time. Seeding it with the standard mapped ids keeps those out of the generic
		// scan.
		Set<String> attributeIds = new HashSet<String>();
		for (String aId : standardAttributeIds) {
			TaskAttribute mappedAttribute = root.getMappedAttribute(aId);
			if (mappedAttribute != null) {
				attributeIds.add(mappedAttribute.getId());
			}
		}

		// map every non-mapped, non ignored, non standard attribute
		for (TaskAttribute attr : root.getAttributes().values()) {
			TaskAttributeMetaData metadata = attr.getMetaData();
			String kind = metadata.getKind();
			String type = metadata.getType();
			// Kept if it has a kind or is person-typed and its type is not ignored. A comment-kind
			// meta tag reinstates it regardless. For example, a kindless person attribute is kept,
			// and an ignored-type attribute tagged as comment is kept. Flag-prefixed ids are
			// dropped afterwards in every case.
			boolean desiredAttribute = kind != null || "person".equals(type);
			desiredAttribute = desiredAttribute && !ignoreAttributeTypes.contains(type);
			if (!desiredAttribute) {
				if ("task.common.kind.comment".equals(metadata.getValue("tasktop.task.meta.attributeKind"))) {
					desiredAttribute = true;
				}
			}
			if (desiredAttribute) {
				if (attr.getId().startsWith("task.common.kind.flag")) {
					continue;
				}
				if (attributeIds.add(attr.getId())) {
					Attribute attribute = createAttribute(attr);
					attributes.add(attribute);
				}
			}
		}

		// With multiple owners the assigned attribute is listed as well, even though its id was
		// pre-seeded as standard. This add does not go through the seen-id set.
		if (task.getMultiOwner()) {
			Attribute attribute = createAttribute(root.getMappedAttribute(TaskAttribute.USER_ASSIGNED));
			attributes.add(attribute);
		}

		// These attributes will be mapped if possible
		for (String mappedAttributeId : includeMappedAttributeIds) {
			TaskAttribute attr = root.getMappedAttribute(mappedAttributeId);
			if (attr != null && attributeIds.add(attr.getId())) {
				Attribute attribute = createAttribute(attr);
				attributes.add(attribute);
			}
		}

		// The worklog attribute is freshly created and appended whenever worklogs are readable,
		// without a seen-id check.
		if (supportsWorklogs(taskData)) {
			TaskAttribute worklogAttribute = TaskActivityWorklogPopulator.createToSubmitAttribute(taskData);
			attributes.add(createAttribute(worklogAttribute));
		}

		// operations are handled specially
		TaskAttribute operationAttribute = taskData.getRoot().getMappedAttribute(TaskAttribute.OPERATION);
		if (operationAttribute != null) {
			// The operation attribute itself is appended without a seen-id check. Attributes tied
			// to individual operations are deduplicated through the set.
			Attribute attribute = createAttribute(operationAttribute);
			attributes.add(attribute);

			List<TaskOperation> taskOperations = taskData.getAttributeMapper().getTaskOperations(operationAttribute);
			for (TaskOperation taskOperation : taskOperations) {
				TaskAttribute assoctiatedAttribute = taskData.getAttributeMapper().getAssoctiatedAttribute(
						taskOperation);
				if (assoctiatedAttribute != null) {
					if (attributeIds.add(assoctiatedAttribute.getId())) {
						Attribute attribute2 = createAttribute(assoctiatedAttribute);
						attributes.add(attribute2);
					}
				}
			}

		}

		task.setAttributes(attributes);
	}

	/**
	 * Returns an empty list when the task data has no relations attribute. Relations that resolve
	 * to a local task carry its connector kind, id and repository URL. Otherwise the relation URL
	 * serves as both URL and identifier.
	 */
	private List<Association> populateRelationAssociations(ITask itask, TaskData taskData) {
		List<Association> associations = new ArrayList<Association>();
		TaskAttribute relationAttribute = TaskAssociationsUtil.getRelationsAttribute(taskData);
		if (relationAttribute != null) {
			TaskRelationsMapper mapper = TaskRelationsMapper.createFrom(relationAttribute, itask);
			Set<TaskRelation> relations = mapper.getRelations();
			for (TaskRelation relation : relations) {
				Association association = new Association();
				association.setAssociationKind(relation.getKind().toString());
				ITask associatedTask = TasksUiInternal.getTaskByUrl(relation.getUrl());
				ITask otherTask = TaskRelationsMapper.getTaskForRelation(relation);
				if (otherTask != null) {
					association.setAssociatedConnectorKind(otherTask.getConnectorKind());
					association.setAssociatedTaskId(otherTask.getTaskId());
					association.setAssociatedRepositoryUrl(otherTask.getRepositoryUrl());
				} else {
					association.setAssociatedConnectorKind(relation.getConnectorKind());
					association.setUrl(relation.getUrl());
					association.setIdentifier(relation.getUrl());
					if (associatedTask != null) {
						// The summary takes the form "id: summary" when a task is found by URL.
						// Otherwise it is the bare URL, with " [Not in Task List]" appended for
						// dependency relations.
						association.setSummary(associatedTask.getTaskId() + ": " + associatedTask.getSummary());
					} else {
						association.setSummary(relation.getUrl());
						if (TaskRelationKind.DEPENDENCY.equals(relation.getKind())) {
							association.setSummary(relation.getUrl() + " [Not in Task List]");
						}
					}
				}

				associations.add(association);
			}

			return associations;
		} else {
			return associations;
		}
	}

	/**
	 * The kind is the concatenation of the relation's kind and direction, such as
	 * "CONTAINMENTINWARD". updateAssociationsAttribute relies on these concatenated strings to
	 * skip containment entries. The related task is assumed to share this task's connector and
	 * repository. A null collection from the connector yields an empty list.
	 */
	private List<Association> populateSubAndParentAssociations(TaskData taskData, TaskServiceContext serviceContext,
			AbstractRepositoryConnector connector) {
		List<Association> associations = new ArrayList<Association>();
		Collection<org.eclipse.mylyn.tasks.core.data.TaskRelation> mylynRelations = connector.getTaskRelations(taskData);
		if (mylynRelations != null) {
			for (org.eclipse.mylyn.tasks.core.data.TaskRelation relation : mylynRelations) {
				Association association = new Association();
				association.setAssociationKind(relation.getKind().toString() + relation.getDirection().toString());
				association.setAssociatedTaskId(relation.getTaskId());
				association.setAssociatedConnectorKind(taskData.getConnectorKind());
				association.setAssociatedRepositoryUrl(taskData.getRepositoryUrl());
				associations.add(association);
			}

			return associations;
		} else {
			return associations;
		}
	}

	@Override
	public void updateTaskDataModel(TaskDataModel model, Task task) {
		// Mapped fields are written first, then each Task attribute. The relations attribute is
		// routed to updateAssociationsAttribute instead of a plain value update.
		TaskAttribute root = model.getTaskData().getRoot();

		// status is only updated directly when there is no operation attribute
		TaskAttribute operationAttribute = root.getMappedAttribute(TaskAttribute.OPERATION);
		if (operationAttribute == null) {
			updateMappedAttribute(model, root, TaskAttribute.STATUS, task.getStatus());
		}

		updateMappedAttribute(model, root, TaskAttribute.DATE_DUE, task.getDueDate());
		updateMappedAttribute(model, root, TaskAttribute.DESCRIPTION, task.getDescription());
		updateMappedAttribute(model, root, TaskAttribute.PRIORITY, task.getPriority());
		updateMappedAttribute(model, root, TaskAttribute.SUMMARY, task.getSummary());
		updateMappedAttribute(model, root, TaskAttribute.USER_ASSIGNED, task.getOwner());
		updateMappedAttribute(model, root, TaskAttribute.USER_REPORTER, task.getReporter());

		TaskAttribute att = TaskAssociationsUtil.getRelationsAttribute(model.getTaskData());

		// Null when worklogs are unsupported. prepareToSubmit is called only after every attribute
		// from the Task has been written to the model.
		TaskActivityWorklogPopulator worklogPopulator = createWorklogPopulator(model);

		boolean hasUpdatedAttributes = false;
		for (Attribute attribute : task.getAttributes()) {
			if (att != null && attribute.getId().equals(att.getId())) {
				updateAssociationsAttribute(model, task, root);
				hasUpdatedAttributes = true;
			} else {
				updateAttribute(model, root, attribute);
			}
		}

		if (worklogPopulator != null) {
			worklogPopulator.prepareToSubmit();
		}

		// update the relations even if the task attributes did not contain
		// the relations attribute
		if (!hasUpdatedAttributes && att != null) {
			updateAssociationsAttribute(model, task, root);
		}
	}

	/**
	 * Returns null when the task cannot read worklogs, so callers must check before use.
	 */
	public TaskActivityWorklogPopulator createWorklogPopulator(TaskDataModel model) {
		if (supportsWorklogs(model.getTaskData())) {
			return new TaskActivityWorklogPopulator(TasksUi.getTaskActivityManager(), model);
		}
		return null;
	}

	/**
	 * Rebuilds the relations value from scratch: every existing relation is removed, then one is
	 * added per non-containment association. Containment entries, which populate derives from
	 * connector relations, are never written into this string.
	 */
	private void updateAssociationsAttribute(TaskDataModel model, Task task, TaskAttribute root) {
		TaskData taskData = model.getTaskData();
		TaskAttribute att = TaskAssociationsUtil.getRelationsAttribute(taskData);
		TaskRelationsMapper mapper = TaskRelationsMapper.createFrom(att, model.getTask());
		Set<TaskRelation> relations = mapper.getRelations();
		// remove all existing relations
		for (TaskRelation relation : relations) {
			mapper.removeRelation(relation);
		}

		List<Association> associations = task.getAssociations();
		for (Association association : associations) {
			if (!association.getAssociationKind().equals("CONTAINMENTINWARD")
					&& !association.getAssociationKind().equals("CONTAINMENTOUTWARD")) {
				String connectorKind = null;
				// The connector kind comes from a local task found by the association's URL. It
				// stays null when no such task exists or that task has no connector kind.
				AbstractTask associatedTask = TasksUiInternal.getTaskByUrl(association.getUrl());
				if (associatedTask != null && associatedTask.getConnectorKind() != null) {
					connectorKind = associatedTask.getConnectorKind();
				}
				mapper.addRelation(new TaskRelation(TaskRelationKind.fromString(association.getAssociationKind()),
						connectorKind, association.getUrl()));
			}
		}
		// The new string is stored and the model is notified, so the change is tracked for
		// submission.
		att.setValue(mapper.getRelationsString());
		model.attributeChanged(att);

	}

	/**
	 * One option per priority level, in declaration order. The value comes from toString() and the
	 * label from the constant's name().
	 */
	protected List<Option> getDefaultPriorityOptions() {
		List<Option> options = new ArrayList<Option>(ITask.PriorityLevel.values().length);
		for (ITask.PriorityLevel level : ITask.PriorityLevel.values()) {
			options.add(new Option(level.toString(), level.name()));
		}
		return options;
	}

}
