/*
 * Turns a QC item into Mylyn task data, and fills caller-supplied task data for a QC item that
 * does not exist yet. fromQcItem adds read-only kind, key and URL attributes, then one attribute
 * per configured field through addAttributeFromQcItem, then attachments, parent and child links,
 * backlog item fields, a new-comment attribute and parsed comments. fromTaskMapping builds a stub
 * item whose fields are all empty strings, fills it from the initialization data, and then reuses
 * the same field, backlog and comment helpers. Both entry points store the item and task data in
 * instance fields that the private helpers read, so one instance builds one task data at a time.
 */
package com.selvovo.internal.hp.qc.core;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableSet;
import com.selvovo.client.associations.core.TaskAssociationsUtil;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;
import com.selvovo.internal.hp.qc.core.model.IDECustomization;
import com.selvovo.internal.hp.qc.core.model.QCAttachment;
import com.selvovo.internal.hp.qc.core.model.QCAttributeType;
import com.selvovo.internal.hp.qc.core.model.QCField;
import com.selvovo.internal.hp.qc.core.model.QCItem;
import com.selvovo.internal.hp.qc.core.util.Messages;
import com.selvovo.internal.hp.qc.core.util.QCConstants;
import com.selvovo.internal.hp.qc.core.util.QCTaskDataUtil;
import com.selvovo.internal.hp.qc.core.util.QCUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.tasks.core.ITaskMapping;
import org.eclipse.mylyn.tasks.core.TaskInitializationData;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttachmentMapper;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;

/**
 * The repository, its configuration and the attribute mapper are fixed at construction; item and
 * taskData are replaced by each call to fromQcItem or fromTaskMapping.
 */
public class QcTaskDataCreator {
	private final TaskAttributeMapper attributeMapper;
	private final TaskRepository repository;
	/**
	 * Item being converted; addRequirementFolderAttribute and addBacklogItemFields read it instead
	 * of taking it as a parameter.
	 */
	private QCItem item;
	private final QCRepositoryConfiguration repoConfig;
	/**
	 * Task data being filled; every private helper adds attributes to its root.
	 */
	private TaskData taskData;

	/**
	 * Attribute ids that getFieldKind gives a null kind for every task kind, so they get no
	 * visible kind.
	 */
	private static Set<String> HIDDEN_FIELDS = ImmutableSet.of("BG_BUG_ID", "BG_ENVIRONMENT", "TS_TEST_ID",
			"RQ_REQ_ID", "RQ_REQ_TIME", "TSK_ID", "BG_WATCH_ID", "RQ_REQ_THEME_REF", "RQ_REQ_FEATURE_REF");

	/**
	 * Hidden only when the item being converted is a backlog item (see isHiddenField).
	 */
	private static Set<String> HIDDEN_FIELDS_RBI = ImmutableSet.of("RBI_ENTITY_ID", "RBI_ENTITY_TYPE", "RBI_VTS",
			"RBI_ENTITY_NAME", "RBI_NO_OF_SONS", "RBI_INVESTED", "RBI_REMAINING", "RBI_RANK", "RBI_KANBAN_STATUS_ID",
			"RBI_KANBAN_PARENT_STATUS_ID", "RBI_WATCH_ID", "RBI_FEATURE_ID", "RBI_PRODUCT_ID", "RBI_THEME_ID");

	/**
	 * Hidden only when QCUtil.isAgileManager reports true for the repository.
	 */
	private static Set<String> HIDDEN_FIELDS_AGM = ImmutableSet.of("RQ_TARGET_RCYC", "RQ_TARGET_REL",
			"BG_TARGET_REL", "BG_TARGET_RCYC", "BG_BUILD_CLOSED", "BG_BUILD_DETECTED", "BG_CHANGESET",
			"BG_DETECTED_IN_RCYC", "BG_DETECTED_IN_REL", "BG_CLOSING_VERSION", "BG_PLANNED_CLOSING_VER",
			"RQ_REQ_RICH_CONTENT");

	/**
	 * Both arguments are asserted non-null, so a later null check on repoConfig cannot succeed.
	 * The attribute mapper comes from the plugin's connector, so that connector must already be
	 * available.
	 */
	public QcTaskDataCreator(TaskRepository repository, QCRepositoryConfiguration repoConfig) {
		Assert.isNotNull(repository);
		Assert.isNotNull(repoConfig);
		this.attributeMapper = QCCorePlugin.getRepositoryConnector().getTaskDataHandler()
				.getAttributeMapper(repository);
		this.repository = repository;
		this.repoConfig = repoConfig;
	}

	/**
	 * Builds the task data for the given item.
	 * 
	 * @param item
	 *            the QC item
	 * @param nullForHiddenRequirement
	 *            whether to return null for requirements of a hidden type
	 * @return the task data, or null for a hidden requirement type
	 * @throws CoreException
	 */
	public TaskData fromQcItem(final QCItem item, boolean nullForHiddenRequirement) throws CoreException {
		Assert.isNotNull(item);
		this.item = item;

		// A new TaskData is created on each call, so attributes from an earlier call never carry
		// over.
		taskData = new TaskData(attributeMapper, repository.getConnectorKind(), repository.getRepositoryUrl(),
				item.getTaskId());
		taskData.setPartial(item.isPartial());
		taskData.setVersion("1.0");

		// Kind, key and URL are read-only and have a null kind, so they carry identity but are not
		// shown as editable fields.
		TaskAttribute mylynAttribute = taskData.getRoot().createAttribute(TaskAttribute.TASK_KIND);
		mylynAttribute.getMetaData().defaults().setKind(null).setType(TaskAttribute.TYPE_SHORT_TEXT).setReadOnly(true);
		mylynAttribute.setValue(item.getKind().getQcTaskKind());
		mylynAttribute = taskData.getRoot().createAttribute(TaskAttribute.TASK_KEY);
		mylynAttribute.getMetaData().defaults().setKind(null).setType(TaskAttribute.TYPE_SHORT_TEXT).setReadOnly(true);
		mylynAttribute.setValue(QCUtil.getFormattedId(item.getTaskId()));
		mylynAttribute = taskData.getRoot().createAttribute(TaskAttribute.TASK_URL);
		mylynAttribute.getMetaData().defaults().setKind(null).setType(TaskAttribute.TYPE_URL).setReadOnly(true);
		mylynAttribute.setValue(QCUtil.createTasktopTaskUrl(repository.getRepositoryUrl(), item.getTaskId()));

		// RQ_TYPE_ID is created before the field loop even when the item has no value for it;
		// addAttributeFromQcItem later reuses the same attribute instead of adding a second one.
		if (item.getKind() == QCConstants.QCTaskKind.REQUIREMENT) {
			TaskAttribute requirementKind = taskData.getRoot().createAttribute("RQ_TYPE_ID");
			String requirementType = item.getFieldValue(requirementKind.getId());
			if (requirementType != null) {
				requirementKind.setValue(requirementType);
				// The item is dropped (null returned) only when the caller asks for it, a
				// customization exists, and its hidden type list contains this requirement's type.
				if (nullForHiddenRequirement && repoConfig.getIdeCustomization() != null) {
					IDECustomization ideCustomization = repoConfig.getIdeCustomization();
					List<String> hiddenRequirementTypes = ideCustomization.getHiddenRequirementTypes();
					if (hiddenRequirementTypes != null && hiddenRequirementTypes.contains(requirementType)) {
						return null;

					}
				}
			}
			// The folder attribute needs both a repository that calls for it and a value on the
			// item; otherwise no RQ_REQ_FOLDER attribute is added.
			if (QCUtil.needsRequirementsFolderField(item.getKind(), repository) && item.hasValueFor("RQ_REQ_FOLDER")) {
				addRequirementFolderAttribute();
			}
		} else if (item.getKind() == QCConstants.QCTaskKind.TEST) {
			// As with RQ_TYPE_ID, creating TS_TYPE here fixes its position; addAttributeFromQcItem
			// later overwrites its value and makes it a read-only single select.
			TaskAttribute testTypeAttribute = taskData.getRoot().createAttribute("TS_TYPE");
			String testType = item.getFieldValue("TS_TYPE");
			if (testType != null) {
				testTypeAttribute.setValue(testType);
			}
		}

		// see if we have an association field
		String associationsFieldId = null;
		if (repoConfig.getIdeCustomization() != null) {
			IDECustomization ideCustomization = repoConfig.getIdeCustomization();
			associationsFieldId = ideCustomization.getTaskAssociationField(item.getKind());
			// A blank configured field id counts as no association field.
			if (associationsFieldId != null && associationsFieldId.trim().length() == 0) {
				associationsFieldId = null;
			}
		}

		TaskAttribute relationAttribute = null;
		// The relation attribute exists when an association field is configured or the kind keeps
		// associations in its description; without it the loop below only adds plain attributes.
		if (associationsFieldId != null || item.getKind().supportsAssociationsInDescription()) {
			relationAttribute = taskData.getRoot().createAttribute("task_relations");
			relationAttribute.getMetaData().defaults().setKind(null).setType(TaskAttribute.TYPE_SHORT_TEXT)
					.setReadOnly(false);
		}

		for (QCField field : QCItem.getSortedFieldsForItem(repoConfig.getFields(item.getKind()), item)) {
			TaskAttribute attribute = addAttributeFromQcItem(item, field);
			if (relationAttribute != null) {
				// For the description, associations are appended with a null attribute so the
				// description stays visible, then its value is reduced to the user text. The
				// configured association field is appended and hidden. With description
				// associations "A" and field associations "B", task_relations ends as "\nA\nB".
				if (field.isDescription()) {
					// always process the description
					addAndUpdateAssociationsFieldValue(item, field, relationAttribute, null);
					attribute.setValue(TaskAssociationsUtil.getUserDescriptionFromHtml(attribute.getValue()));
				} else if (field.getName().equals(associationsFieldId)) {
					addAndUpdateAssociationsFieldValue(item, field, relationAttribute, attribute);
				}
			}
		}

		// Flag attribute with no value; only its presence and custom type tell the UI the item has
		// rich content.
		if (item.hasRichContent()) {
			TaskAttribute richContentAttribute = taskData.getRoot().createAttribute(
					"com.selvovo.hp.qc.has.rich.content");
			richContentAttribute.getMetaData().defaults()
					.setLabel(Messages.QCTaskDataUtil_RichContent)
					.setKind(TaskAttribute.KIND_DEFAULT)
					.setType("com.selvovo.hp.qc.type.has.rich.content")
					.setReadOnly(true);
		}
		addAttachments(taskData, item);
		addParentAndChildRelationships(taskData, item);

		// This must follow the field loop, because the summary is derived from the description
		// attribute that the loop created.
		if (item.getKind() == QCConstants.QCTaskKind.TASK) {
			TaskAttribute summaryAttribute = createTaskSummaryAttribute();
			TaskAttribute descriptionAttribute = taskData.getRoot().getMappedAttribute(TaskAttribute.DESCRIPTION);
			if (descriptionAttribute != null) {
				summaryAttribute.setValue(QCTaskDataUtil.getSummaryFromDescription(descriptionAttribute.getValue()));
			}

			TaskAttribute lastModifiedAttribute = taskData.getRoot().getMappedAttribute("TSK_STATUS_DATE");
			if (lastModifiedAttribute != null) {
				lastModifiedAttribute.getMetaData().setLabel(Messages.QCTaskDataUtil_Last_modified);
			}
		}

		// add backlog item fields if available
		if (item.getBacklogItem() != null) {
			addBacklogItemFields(false);
		}

		if (QCUtil.shouldProvideNewCommentAttribute(repository, taskData)) {
			addNewCommentAttribute();
		}

		// Comment parsing runs last, after every field attribute exists.
		if (QCUtil.shouldParseComments(repository)) {
			new QCCommentPopulator(repository, taskData).from(item);
		}

		return taskData;
	}

	/**
	 * The summary is a read-only rich-text attribute with a null kind; callers set its value, if
	 * they have one.
	 */
	private TaskAttribute createTaskSummaryAttribute() {
		TaskAttribute summaryAttribute = taskData.getRoot().createMappedAttribute(
				TaskAttribute.SUMMARY);
		summaryAttribute.getMetaData().defaults().setKind(null).setLabel(Messages.QCTaskDataUtil_Summary)
				.setType(TaskAttribute.TYPE_SHORT_RICH_TEXT).setReadOnly(true);
		return summaryAttribute;
	}

	/**
	 * The two meta values mark the new comment as HTML long text, in the same way
	 * addAttributeFromQcItem marks COMMENT and NOTE attributes.
	 */
	private void addNewCommentAttribute() {
		TaskAttribute commentContentAttribute = taskData.getRoot().createAttribute(
				TaskAttribute.COMMENT_NEW);
		commentContentAttribute.getMetaData().defaults().setLabel(Messages.QCTaskDataUtil_newComment)
				.setType(QCAttributeType.NOTE.getMylynType()).setReadOnly(false);

		// Mark the attribute as HTML long text
		commentContentAttribute.getMetaData().putValue("tasktop.task.meta.type", "longText"); //$NON-NLS-1$ //$NON-NLS-2$
		commentContentAttribute.getMetaData().putValue("tasktop.task.meta.type.variant", "HTML"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The folder id string is turned into a number with NumberUtils.toLong, which yields 0 for
	 * text that does not parse. When the configuration has no label for that id, the attribute
	 * stays empty.
	 */
	private void addRequirementFolderAttribute() {
		TaskAttribute reqFolderAttr = createFolderAttribute(taskData);
		String reqFolderId = item.getFieldValue("RQ_REQ_FOLDER");

		String reqFolderName = repoConfig.getRequirementFolderLabel(QCUtil.getTaskId(item.getKind(),
				NumberUtils.toLong(reqFolderId)));
		if (StringUtils.isNotEmpty(reqFolderName)) {
			reqFolderAttr.setValue(reqFolderName);
		}
	}

	/**
	 * Static, so it can add an editable, empty folder attribute to any task data, not only the one
	 * held by this instance.
	 */
	public static TaskAttribute createFolderAttribute(TaskData taskData) {
		TaskAttribute reqFolderAttr = taskData.getRoot().createAttribute("RQ_REQ_FOLDER");
		reqFolderAttr.getMetaData().defaults().setKind(null).setType(TaskAttribute.TYPE_SHORT_TEXT)
				.setLabel("Requirement Folder")
				.setReadOnly(false);
		return reqFolderAttr;
	}

	/**
	 * Each attribute is created only when the item has at least one child or parent. Child ids go
	 * through a HashSet, so duplicates are dropped and the joined order is not the input order.
	 * Parent ids keep their order and any duplicates.
	 */
	public void addParentAndChildRelationships(TaskData taskData, QCItem item) {
		// Add child ids
		Collection<String> childIds = new HashSet<String>();
		if (item.getChildren() != null && item.getChildren().size() > 0) {
			for (String childId : item.getChildren()) {
				childIds.add(QCUtil.getFormattedId(childId));
			}
			String children = StringUtils.join(childIds, ',');
			TaskAttribute childrenAttribute = taskData.getRoot().createAttribute("com.selvovo.hp.qc.child.ids");
			childrenAttribute.getMetaData().defaults()
					.setLabel(Messages.QCTaskDataUtil_Children)
					.setKind(TaskAttribute.KIND_DEFAULT)
					.setType(TaskAttribute.TYPE_TASK_DEPENDENCY)
					.setReadOnly(true);
			childrenAttribute.setValue(children);
		}

		// Add parent ids
		String parents = "";
		Collection<String> parentIds = item.getParents();
		if (parentIds != null && parentIds.size() > 0) {
			// For two parents the loop builds "p1,p2," and the substring drops the final comma,
			// giving "p1,p2".
			for (String taskId : parentIds) {
				parents += QCUtil.getFormattedId(taskId) + ",";
			}
			if (parents.length() > 0) {
				parents = parents.substring(0, parents.length() - 1);
			}
			TaskAttribute parentAttribute = taskData.getRoot().createAttribute("com.selvovo.hp.qc.parent.id");
			parentAttribute.getMetaData().defaults()
					.setLabel(Messages.QCTaskDataUtil_Parent)
					.setKind(TaskAttribute.KIND_DEFAULT)
					.setType(TaskAttribute.TYPE_TASK_DEPENDENCY)
					.setReadOnly(true);

			parentAttribute.setValue(parents);
		}
	}

	/**
	 * Requires configured backlog item fields and an item that already has a backlog item. The
	 * RBI_ID attribute uses the backlog field definition but takes its value from the host item.
	 * If RBI_ID is also among the backlog fields, the loop rewrites the same attribute with the
	 * backlog item's value.
	 */
	private void addBacklogItemFields(boolean hideStatus) {
		QCItem backlogItem = item.getBacklogItem();
		Collection<QCField> backlogItemFields = repoConfig.getFields(backlogItem.getKind());
		Assert.isTrue(backlogItemFields != null && !backlogItemFields.isEmpty());

		QCField backlogItemIdField = repoConfig.getField(backlogItem.getKind(), "RBI_ID");
		addAttributeFromQcItem(item, backlogItemIdField);

		for (QCField field : QCItem.getSortedFieldsForItem(backlogItemFields, backlogItem)) {
			addAttributeFromQcItem(backlogItem, field);
		}

		// Any non-null owner hides BG_RESPONSIBLE, including the empty string given to new stub
		// backlog items.
		if (backlogItem.getFieldValue("RBI_OWNER") != null) {
			hideAttribute("BG_RESPONSIBLE");
		}

		if (backlogItem.getFieldValue("RBI_STATUS") != null) {
			hideAttribute("BG_STATUS");
			// RBI_STATUS is hidden only on request and only when non-empty; for new items
			// selectNew has usually set it to the first option by this point.
			if (hideStatus && !backlogItem.getFieldValue("RBI_STATUS").isEmpty()) {
				hideAttribute("RBI_STATUS");
			}
		}
	}

	/**
	 * A missing attribute is ignored. A null kind hides the attribute; BG_RESPONSIBLE also loses
	 * its type.
	 */
	private void hideAttribute(String attributeId) {
		TaskAttribute attribute = taskData.getRoot().getAttribute(attributeId);
		if (attribute != null) {
			attribute.getMetaData().setKind(null);
			if ("BG_RESPONSIBLE".equals(attributeId)) {
				attribute.getMetaData().setType(null);
			}
		}
	}

	/**
	 * Add or update the associations field value
	 * 
	 * @param item
	 *            QCItem
	 * @param field
	 *            QCField
	 * @param relationAttribute
	 *            attribute collecting the associations
	 * @param attribute
	 *            QCField attribute
	 */
	private void addAndUpdateAssociationsFieldValue(QCItem item, QCField field, TaskAttribute relationAttribute,
			TaskAttribute attribute) {
		// Associations are pulled from the field's HTML and appended after a newline, so repeated
		// calls accumulate values instead of replacing them.
		String currentValue = relationAttribute.getValue();
		String fieldValue = item.getFieldValue(field);
		if (fieldValue == null) {
			fieldValue = ""; //$NON-NLS-1$
		}

		String newValue = TaskAssociationsUtil.getAssociationsFromHtml(fieldValue);
		relationAttribute.setValue(currentValue + "\n" + newValue);

		if (attribute != null) {// it can be null if we're processing the description
			attribute.getMetaData().setKind(null);
		}
	}

	/**
	 * Each kept attachment becomes a child attribute whose id is the attachment prefix plus the QC
	 * attachment id. TaskAttachmentMapper writes the collected properties into it through applyTo.
	 */
	private void addAttachments(TaskData taskData, QCItem item) {
		List<QCAttachment> attachments = item.getAttachments();
		if (attachments != null) {
			for (QCAttachment attachment : attachments) {
				// Skip empty attachments and rich text images
				if (attachment == null || attachment.getLength() == 0 || attachment.isRichTextImageAttachment()) {
					continue;
				}

				TaskAttribute attachmentAttribute = taskData.getRoot().createAttribute(
						TaskAttribute.PREFIX_ATTACHMENT + attachment.getId());
				attachmentAttribute.setValue(String.valueOf(attachment.getId()));
				TaskAttachmentMapper taskAttachment = TaskAttachmentMapper.createFrom(attachmentAttribute);
				taskAttachment.setDescription(attachment.getDescription());
				taskAttachment.setAttachmentId(String.valueOf(attachment.getId()));

				// The patterns must match the whole name, and "." matches any character.
				// "mylyn-context3.zip" is tagged as a context archive, and its description is
				// replaced. "patch.txt" is flagged as a patch.
				if (attachment.getName() != null
						&& attachment.getName().matches("mylyn-context\\d*.zip")) {
					taskAttachment.setContentType("application/octet-stream");
					taskAttachment.setDescription("mylyn/context/zip");
				} else if (attachment.getName() != null
						&& attachment.getName().matches("patch\\d*.txt")) {
					taskAttachment.setPatch(true);
				}
				taskAttachment.setLength(attachment.getLength());
				taskAttachment.setFileName(attachment.getName());
				taskAttachment.setUrl(attachment.getUrl());
				taskAttachment.setCreationDate(attachment.getDateCreated());
				taskAttachment.applyTo(attachmentAttribute);

				// The author child gets the fixed text "---".
				TaskAttribute author = attachmentAttribute.createAttribute("task.common.attachment.author");
				author.setValue("---");
			}
		}
	}

	/**
	 * Returns false when the kind cannot be created or initializeItem rejects the mapping; the
	 * kind attribute has already been added by then. Comment fields are emptied and hidden, the
	 * association field is hidden, and a default status, creation date, requirement type,
	 * reporter, backlog item and new-comment attribute are added where they apply.
	 */
	public boolean fromTaskMapping(TaskData taskData, ITaskMapping initializationData, QCConstants.QCTaskKind kind,
			String username) {
		if (!kind.canCreateNewTask() || repoConfig == null) {
			return false;
		}
		this.taskData = taskData;

		// Kind
		TaskAttribute mylynAttribute = taskData.getRoot().createAttribute(TaskAttribute.TASK_KIND);
		mylynAttribute.getMetaData().defaults().setKind(null).setType(TaskAttribute.TYPE_SHORT_TEXT).setReadOnly(true);
		mylynAttribute.setValue(kind.getQcTaskKind());

		Collection<QCField> fields = repoConfig.getFields(kind);

		// Needed for init
		this.item = new QCItem(kind, -1L);
		this.item.setIsNew(true);

		// Add stub empty fields
		for (QCField field : fields) {
			// Setting every field to "" gives each configured field a non-null value before
			// initialization data overwrites some of them.
			item.setFieldValue(field, "");
		}

		// Init keys from initialization data
		if (!initializeItem(initializationData, kind)) {
			return false;
		}

		if (fields.size() > 0) {

			taskData.setVersion("1.0");

			String associationsFieldId = null;

			IDECustomization ideCustomization = repoConfig.getIdeCustomization();
			if (ideCustomization != null) {
				associationsFieldId = ideCustomization.getTaskAssociationField(item.getKind());
			}
			if (associationsFieldId != null && associationsFieldId.trim().length() == 0) {
				associationsFieldId = null;
			}

			for (QCField field : QCItem.getSortedFieldsForItem(repoConfig.getFields(item.getKind()), item)) {
				TaskAttribute attribute = addAttributeFromQcItem(item, field);
				// New items show no comment history: comment fields are cleared, made read-only
				// and given a null kind.
				if (field.isCommentField() && attribute != null) {
					attribute.setValue("");
					attribute.getMetaData().defaults().setKind(null).setType(QCAttributeType.COMMENT.getMylynType())
							.setReadOnly(true);
				}

				if (attribute != null && field.getName().equals(associationsFieldId)) {
					attribute.getMetaData().setKind(null);
				}
			}
		}

		// The value set is whatever getOption returns for the configured default status key;
		// nothing changes when that key is not among the attribute's options.
		if (repoConfig.getIdeCustomization() != null) {
			IDECustomization ideCustomization = repoConfig.getIdeCustomization();
			String statusField = ideCustomization.getStatusField(kind);
			String defaultStatus = ideCustomization.getDefaultStatus(kind);
			TaskAttribute attribute = taskData.getRoot().getAttribute(statusField);
			if (attribute != null && defaultStatus != null) {
				String option = attribute.getOption(defaultStatus);
				if (option != null) {
					attribute.setValue(option);
				}
			}

		}

		// Creation date
		TaskAttribute mappedAttribute = taskData.getRoot().getMappedAttribute(TaskAttribute.DATE_CREATION);
		if (mappedAttribute != null) {
			// The creation date is midnight of the current day, as milliseconds (see
			// getCurrentDateStamp).
			mappedAttribute.setValue(getCurrentDateStamp());
		}

		mappedAttribute = taskData.getRoot().getMappedAttribute("RQ_TYPE_ID");
		if (mappedAttribute != null) {
			mappedAttribute.setValue(this.item.getFieldValue("RQ_TYPE_ID"));
		}

		mappedAttribute = taskData.getRoot().getMappedAttribute(TaskAttribute.USER_REPORTER);
		if (mappedAttribute != null) {
			mappedAttribute.setValue(username);
		}

		if (kind == QCConstants.QCTaskKind.TASK) {
			createTaskSummaryAttribute();
		}

		// The stub backlog item uses -1 for both RBI_ID and RBI_ENTITY_ID and is new like its
		// host. Passing true lets addBacklogItemFields hide RBI_STATUS once selectNew has filled
		// it.
		if (QCUtil.needsBacklogItem(item, repository)) {
			// Add an empty backlog item
			Collection<QCField> backlogItemFields = repoConfig.getFields(QCConstants.QCTaskKind.BACKLOG_ITEM);
			QCItem backlogItem = new QCItem(QCConstants.QCTaskKind.BACKLOG_ITEM, -1L);
			for (QCField field : backlogItemFields) {
				backlogItem.setFieldValue(field, "");
			}
			backlogItem.setFieldValue("RBI_ID", "-1");
			backlogItem.setFieldValue("RBI_ENTITY_ID", "-1");
			backlogItem.setIsNew(this.item.isNew());
			this.item.setBacklogItem(backlogItem);
			addBacklogItemFields(true);
		}

		if (QCUtil.shouldProvideNewCommentAttribute(repository, taskData)) {
			addNewCommentAttribute();
		}

		return true;
	}

	/**
	 * Only a TaskInitializationData supplies attributes; any other mapping leaves taskInitData
	 * null, which makes requirements and tasks fail. Other kinds succeed without initialization
	 * data.
	 */
	private boolean initializeItem(ITaskMapping initializationData, QCConstants.QCTaskKind kind) {
		TaskInitializationData taskInitData = null;
		if (initializationData instanceof TaskInitializationData) {
			taskInitData = (TaskInitializationData) initializationData;
		}

		// There is a workspace, so set that
		String workspaceFieldId = QCField.getWorkspaceFieldId(kind);
		if (workspaceFieldId != null && taskInitData != null) {
			String workspace = taskInitData.getAttribute(workspaceFieldId);
			if (workspace != null) {
				item.setFieldValue(workspaceFieldId, workspace);
			}
		}

		// A requirement needs a non-empty requirementKind. Its father id defaults to "", and its
		// father name is set only when non-empty. A task needs a non-empty backlog item id.
		switch (kind) {
		case REQUIREMENT:
			if (taskInitData == null) {
				return false;
			}
			String requirementKind = taskInitData.getAttribute("requirementKind");
			if (StringUtils.isEmpty(requirementKind)) {
				return false;
			}
			item.setFieldValue(repoConfig.getField(kind, "RQ_TYPE_ID"), requirementKind);

			// Set the requirement father
			String requirementFatherId = taskInitData.getAttribute("RQ_FATHER_ID");
			item.setFieldValue(repoConfig.getField(kind, "RQ_FATHER_ID"),
					MoreObjects.firstNonNull(requirementFatherId, ""));

			// Set the requirement father name
			String requirementFatherName = taskInitData.getAttribute("RQ_FATHER_NAME");
			if (!StringUtils.isEmpty(requirementFatherName)) {
				item.setFieldValue(repoConfig.getField(kind, "RQ_FATHER_NAME"), requirementFatherName);
			}

			break;

		case TASK:
			if (taskInitData == null) {
				return false; // Task is useless without a backlog item to belong to
			}
			String rbiId = taskInitData.getAttribute("TSK_RELEASE_BACKLOG_ITEM_ID");
			if (StringUtils.isEmpty(rbiId)) {
				return false; // Task is useless without a backlog item to belong to
			}
			item.setFieldValue(repoConfig.getField(kind, "TSK_RELEASE_BACKLOG_ITEM_ID"), rbiId);

			break;
		}

		return true;
	}

	/**
	 * Uses the default time zone and locale. At 15:30 the result is the millisecond value of
	 * 00:00:00.000 that same day.
	 */
	private String getCurrentDateStamp() {
		// Start of today, in milliseconds
		Calendar today = new GregorianCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		return Long.toString(today.getTimeInMillis());
	}

	/**
	 * Reuses an attribute that already has the field's name, so pre-created and repeated
	 * attributes are updated in place. Metadata defaults are applied first; each later block can
	 * override the type, kind or read-only flag set before it, so the order of the blocks matters.
	 */
	private TaskAttribute addAttributeFromQcItem(QCItem item, QCField field) {
		TaskAttribute attribute = taskData.getRoot().getAttribute(field.getName());

		if (attribute == null) {
			attribute = taskData.getRoot().createAttribute(field.getName());
		}

		String fieldValue = item.getFieldValue(field);
		if (fieldValue == null) {
			fieldValue = "";
		}

		attribute.setValue(fieldValue);

		attribute.getMetaData()
				.defaults()
				.setKind(
						getFieldKind(repoConfig != null ? repoConfig.getIdeCustomization() : null, item, attributeMapper, attribute, field))
				.setType(field.getType().getMylynType())
				.setLabel(field.getLabel())
				.setReadOnly(
						isReadOnly(item.getKind(), repoConfig != null ? repoConfig.getIdeCustomization() : null, field));

		if (field.isDescription()) {
			if (item.getKind() == QCConstants.QCTaskKind.TASK) {
				attribute.getMetaData().setType(TaskAttribute.TYPE_LONG_RICH_TEXT);
			} else {
				attribute.getMetaData().setType(QCAttributeType.NOTE.getMylynType());
			}
		}

		if ("RQ_REQ_RICH_CONTENT".equals(field.getName()) && item.getImageBase() != null) {
			attribute.getMetaData().putValue("[IMAGE_BASE_PATH_PLACEHOLDER]", item.getImageBase());
		}

		attribute.getMetaData().putValue("tasktop.task.meta.verify", Boolean.toString(field.isVerify()));

		// Comment fields are hidden from the attribute section. They are read-only when the
		// repository is Agile Manager or parses comments itself.
		if (field.isCommentField()) {
			attribute.getMetaData().setType(QCAttributeType.COMMENT.getMylynType()).setKind(null);

			attribute.getMetaData().putValue("tasktop.task.meta.attributeKind", "task.common.kind.comment");
			if (repository != null) {
				attribute.getMetaData().setReadOnly(
						QCUtil.isAgileManager(repository) || QCUtil.shouldParseComments(repository));
			}
		}

		// Fields without edit-style support, and SUBJECT fields, end up read-only short rich text,
		// which replaces any description or comment type set above.
		if (field.isEditStyleSupported() && field.getType() != QCAttributeType.SUBJECT) {
			if (field.getListName() != null) {
				if (field.supportsMultiSelect()) {
					attribute.getMetaData().setType("com.selvovo.hp.qc.multi.select.tree");
					if (repoConfig == null || !repoConfig.supportsMultiValue()) {
						// if multi-select isn't supported, don't allow edits on the combo boxes
						String editStyle = field.getEditStyle();
						if (editStyle != null
								&& (editStyle.equals("ReleaseMultiTreeCombo") || editStyle
										.equals("ReleaseCycleMultiTreeCombo"))) {
							attribute.getMetaData().setReadOnly(true);
						}
					}
					// The value is split on ";" or newline, so "a;b\nc" becomes three values; an
					// empty value gives one empty entry.
					attribute.setValues(Arrays.asList(fieldValue.split("[;\n]")));
				} else {
					attribute.getMetaData().setType(TaskAttribute.TYPE_SINGLE_SELECT);
				}
				// Options come from the attribute mapper and are copied onto the attribute, so the
				// editor can offer them.
				Map<String, String> options = attributeMapper.getOptions(attribute);
				if (options != null) {
					Iterator<Map.Entry<String, String>> iter = options.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<String, String> option = iter.next();
						attribute.putOption(option.getKey(), option.getValue());
					}
				}
			}
		} else {
			attribute.getMetaData().setReadOnly(true);
			attribute.getMetaData().setType(TaskAttribute.TYPE_SHORT_RICH_TEXT);
		}

		// new backlog items start with the first status
		if ("RBI_STATUS".equals(field.getName()) && item.isNew()) {
			selectNew(item, attribute);
		}

		if ("TS_TYPE".equals(field.getName())) {
			attribute.getMetaData().setType(TaskAttribute.TYPE_SINGLE_SELECT);
			attribute.getMetaData().setReadOnly(true);
		}

		// Only attributes with a kind are marked required. The asterisk is skipped for fields that
		// are read-only in their own definition, but not for those made read-only only by the
		// customization. The label was reset by defaults() above, so "Priority" becomes "Priority
		// *" only once.
		if (attribute.getMetaData().getKind() != null && field.isRequired(item)) {
			attribute.getMetaData().putValue("tasktop.task.meta.required", Boolean.toString(true));
			if (!field.isReadOnly()) {
				attribute.getMetaData().setLabel(attribute.getMetaData().getLabel() + " *");
			}
		}

		// Use HTML editor attribute for COMMENT and NOTE
		if (QCAttributeType.COMMENT.getMylynType().equals(attribute.getMetaData().getType())
				|| QCAttributeType.NOTE.getMylynType().equals(attribute.getMetaData().getType())) {
			attribute.getMetaData().putValue("tasktop.task.meta.type", TaskAttribute.TYPE_LONG_TEXT);
			attribute.getMetaData().putValue("tasktop.task.meta.type.variant", "HTML");
		}

		// workaround HTML text coming from QC Core
		if (!item.isNew()
				&& (QCAttributeType.COMMENT.getMylynType().equals(attribute.getMetaData().getType()) || QCAttributeType.NOTE
						.getMylynType().equals(attribute.getMetaData().getType()))) {
			TasktopStatusHandler.log(new Status(IStatus.INFO, "com.selvovo.hp.qc.core", 251, taskData.getTaskId() + ": "
					+ attribute.getId() + "\n\n" + attribute.getValue(), null));
			if (!QCUtil.isAgileManager(repository)) {
				attribute.setValue(QCUtil.getHtmlFromPlainText(attribute.getValue()));
			}
		}

		return attribute;
	}

	/**
	 * Use the first status in the list
	 */
	private void selectNew(QCItem qcItem, TaskAttribute taskAttribute) {
		Map<String, String> labelByValue = attributeMapper.getOptions(taskAttribute);
		if (labelByValue != null && !labelByValue.isEmpty()) {
			String[] values = labelByValue.values().toArray(new String[labelByValue.size()]);
			taskAttribute.setValue(values[0]);
			qcItem.setFieldValue("RBI_STATUS", values[0]);
		}
	}

	/**
	 * Read-only when the customization lists the field name for this kind, or when the field
	 * itself is read-only.
	 */
	private boolean isReadOnly(QCConstants.QCTaskKind kind, IDECustomization customization, QCField field) {
		boolean isReadOnly = false;
		if (customization != null) {
			List<String> readyOnlyFields = customization.getReadyOnlyFields(kind);
			if (readyOnlyFields != null && readyOnlyFields.contains(field.getName())) {
				isReadOnly = true;
			}
		}

		return isReadOnly || field.isReadOnly() ? true : false;
	}

	/**
	 * A null kind hides the attribute. That happens for the mapped modification, creation and
	 * completion dates, summary, description and hidden ids, and for RBQM fields on requirements
	 * when the customization turns RBQM off. A visible mapped status attribute becomes an
	 * operation; other visible fields take their type's kind.
	 */
	private String getFieldKind(IDECustomization customization, QCItem item, TaskAttributeMapper attributeMapper,
			TaskAttribute attribute, QCField field) {
		if (attribute.getId().equals(
				attributeMapper.mapToRepositoryKey(attribute.getParentAttribute(), TaskAttribute.DATE_MODIFICATION))
				|| attribute.getId().equals(
						attributeMapper.mapToRepositoryKey(attribute.getParentAttribute(), TaskAttribute.DATE_CREATION))
				|| attribute.getId().equals(
						attributeMapper.mapToRepositoryKey(attribute.getParentAttribute(),
								TaskAttribute.DATE_COMPLETION))
				|| attribute.getId().equals(
						attributeMapper.mapToRepositoryKey(attribute.getParentAttribute(), TaskAttribute.SUMMARY))
				|| attribute.getId().equals(
						attributeMapper.mapToRepositoryKey(attribute.getParentAttribute(), TaskAttribute.DESCRIPTION))
				|| isHiddenField(attribute.getId(), item.getKind())) {
			return null;
		}

		if (item.getKind() == QCConstants.QCTaskKind.REQUIREMENT && field.isRBQMField() && customization != null
				&& !customization.showRbqm()) {
			return null;
		}

		if (field.isVisible(item)
				&& attribute.getId().equals(
						attributeMapper.mapToRepositoryKey(attribute.getParentAttribute(), TaskAttribute.STATUS))) {
			return TaskAttribute.KIND_OPERATION;
		}

		return field.isVisible(item) ? field.getType().getMylynKind() : null;
	}

	/**
	 * Backlog-item and Agile Manager sets apply only in their case; the general set applies to
	 * every kind.
	 */
	private boolean isHiddenField(String attributeId, QCConstants.QCTaskKind taskKind) {
		if (taskKind == QCConstants.QCTaskKind.BACKLOG_ITEM && HIDDEN_FIELDS_RBI.contains(attributeId)) {
			return true;
		}
		if (QCUtil.isAgileManager(repository) && HIDDEN_FIELDS_AGM.contains(attributeId)) {
			return true;
		}
		return HIDDEN_FIELDS.contains(attributeId);
	}
}
