package com.selvovo.internal.hp.qc.core;

import com.selvovo.client.associations.core.TaskAssociationsUtil;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;
import com.selvovo.internal.hp.qc.core.model.IDECustomization;
import com.selvovo.internal.hp.qc.core.model.QCAttributeType;
import com.selvovo.internal.hp.qc.core.model.QCComment;
import com.selvovo.internal.hp.qc.core.model.QCCommentParser;
import com.selvovo.internal.hp.qc.core.model.QCField;
import com.selvovo.internal.hp.qc.core.model.QCItem;
import com.selvovo.internal.hp.qc.core.util.QCConstants;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCTaskKind;
import com.selvovo.internal.hp.qc.core.util.QCUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.mylyn.tasks.core.IRepositoryPerson;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskCommentMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;

/**
 * Builds a QCItem for submission from Mylyn task data. The public method stores its arguments in
 * fields that the helpers read, so one instance cannot serve two submissions at the same time.
 */
public class QcItemCreator {

	private final TaskRepository repository;
	private final QCRepositoryConfiguration repoConfig;
	private Set<TaskAttribute> oldAttributes;
	private TaskData taskData;

	public QcItemCreator(TaskRepository repository, QCRepositoryConfiguration repoConfig) {
		this.repository = repository;
		this.repoConfig = repoConfig;
	}

	/**
	 * Creates a QCItem representing the task data.
	 * 
	 * @param oldAttributes
	 *            if not <code>null</code> then only attributes specified in this set are used for item (if their in the
	 *            task data)
	 * @param taskData
	 * @return a qc item or <code>null</code> if the item should not be created
	 * @throws CoreException
	 */
	public QCItem getQcItemFromTaskDataForSubmission(Set<TaskAttribute> oldAttributes, TaskData taskData)
			throws CoreException {
		// These must be set before the private overload runs, because it and every helper read
		// them.
		this.oldAttributes = oldAttributes;
		this.taskData = taskData;
		QCTaskKind kind = QCUtil.getTaskKindFromTaskId(taskData.getTaskId());
		long id = QCUtil.getIdFromTaskId(taskData.getTaskId());
		QCItem item = getQcItemFromTaskDataForSubmission(kind, id);

		// also pick up the backlog item id
		TaskAttribute rbiIdAttribute = taskData.getRoot().getAttribute("RBI_ID");
		if (item != null && rbiIdAttribute != null) {
			// NumberUtils.toLong yields 0 for an empty or non-numeric value, so 0 means no backlog
			// item is linked.
			long rbiId = NumberUtils.toLong(rbiIdAttribute.getValue());
			if (rbiId != 0) {
				// BACKLOG_ITEM skips the new-task kind lookup, so the linked item keeps its own
				// kind and id even when the main task is new.
				QCItem backlogItem = getQcItemFromTaskDataForSubmission(QCTaskKind.BACKLOG_ITEM, rbiId);
				if (backlogItem != null && !backlogItem.getFields().isEmpty()) {
					// only use the backlog item if it has some changes.
					item.setBacklogItem(backlogItem);
				}
			}
		}
		return item;
	}

	private QCItem getQcItemFromTaskDataForSubmission(QCTaskKind kind, long id) throws CoreException {
		if (repoConfig == null) {
			return null;
		}
		// For a new task the kind and id taken from the task id are replaced. The backlog item is
		// excluded so it is not turned into the new task's kind.
		if (taskData.isNew() && kind != QCTaskKind.BACKLOG_ITEM) {
			// for new tasks the actual QC task kind is in the kind attribute.
			TaskAttribute attribute = taskData.getRoot().getAttribute("task.common.kind");
			if (attribute == null) {
				throw new CoreException(new RepositoryStatus(repository, IStatus.ERROR, "com.selvovo.hp.qc.core", 7,
						Messages.QcItemCreator_Unable_determine_task_kind_for_new_task));
			}
			kind = QCConstants.QCTaskKind.getFromQcTaskKind(attribute.getValue());
			// -1 is the id of an item that does not exist on the server yet.
			id = -1L;
			// A kind that cannot be created gives null (nothing to submit) rather than an error.
			if (!kind.canCreateNewTask()) {
				return null;
			}
		}
		if (kind == QCTaskKind.TASK) {
			// the target release backlog item is required
			TaskAttribute rbiIdAttribute = taskData.getRoot().getAttribute("TSK_RELEASE_BACKLOG_ITEM_ID");
			if (rbiIdAttribute == null || rbiIdAttribute.getValue().isEmpty()) {
				throw new CoreException(
						new RepositoryStatus(
								IStatus.ERROR,
								"com.selvovo.hp.qc.core",
								7,
								NLS.bind(Messages.QcItemCreator_missing_required_attribute,
										"TSK_RELEASE_BACKLOG_ITEM_ID")));
			}
		}
		// No change set (null or empty oldAttributes) means "no restriction": the copy loop below
		// then sends every field that has an attribute.
		Map<String, TaskAttribute> changeAttributes = new HashMap<String, TaskAttribute>();
		if (oldAttributes != null) {
			for (TaskAttribute attribute : oldAttributes) {
				changeAttributes.put(attribute.getId(), attribute);
			}
		}

		// This must run before the copy loop, since it can add the comment field to
		// changeAttributes. If the map was empty, that entry makes it non-empty, so the loop checks
		// oldAttributes to tell whether a change set was given.
		if (kind.supportsComments()) {
			handleComments(changeAttributes);
		}
		Collection<QCField> fields = repoConfig.getFields(kind);
		// With no configured fields for the kind, no item is built and null is returned.
		if (fields != null && fields.size() > 0) {
			QCItem item = new QCItem(kind, id);

			if (kind == QCTaskKind.REQUIREMENT) {
				TaskAttribute requirementKind = taskData.getRoot().getAttribute("RQ_TYPE_ID");
				QCField field = repoConfig.getField(kind, "RQ_TYPE_ID");
				if (requirementKind != null && field != null) {
					item.setFieldValue(field, requirementKind.getValue());
				}
				// This may throw if the folder name does not resolve to an id.
				if (needsUpdateParentFieldFromReqFolder(item, changeAttributes)) {
					setRequirementFolderField(item);
				}
			}

			if (taskData.isNew()) {
				item.setIsNew(true);
			}
			String associationsFieldId = null;
			IDECustomization ideCustomization = repoConfig.getIdeCustomization();
			associationsFieldId = ideCustomization.getTaskAssociationField(item.getKind());
			// A blank field id counts as none, so associations go into the description instead.
			if (associationsFieldId != null && associationsFieldId.trim().length() == 0) {
				associationsFieldId = null;
			}

			// copy the values of the fields that need to be submitted into the item
			for (QCField field : fields) {
				String name = field.getName();
				TaskAttribute attribute = taskData.getRoot().getAttribute(name);
				if (attribute != null) {
					// A field is copied when the item is new, when no change set was given, when
					// it is listed as changed, when it is the modified-time or version field
					// (always sent), or when associations must be regenerated into it.
					if (item.isNew() || oldAttributes == null || oldAttributes.isEmpty()
							|| changeAttributes.containsKey(attribute.getId())
							|| field.isModifiedTimeField() || name.equals(QCField.getVersionFieldId(kind))
							|| needsAssociationsUpdate(field, changeAttributes, kind, associationsFieldId)) {
						String newValue = attribute.getValue();
						if (field.supportsMultiSelect()) {
							// The sort works on a copy, so the attribute's own list keeps its
							// order. For example, values [b, a] give "a\nb", so the same selection
							// always yields the same string.
							List<String> values = new ArrayList<String>(attribute.getValues());
							StringBuilder valueString = new StringBuilder();
							Collections.sort(values);
							for (int i = 0; i < values.size(); i++) {
								valueString.append(values.get(i));
								if (i != values.size() - 1) {
									valueString.append("\n");
								}
							}
							newValue = valueString.toString();
						}
						if ("RQ_REQ_RICH_CONTENT".equals(name)) {
							try {
								// If fixing the image tags fails, the error is only logged and the
								// unfixed value is submitted.
								newValue = QCUtil.fixImgTags(newValue);
							} catch (CoreException e) {
								TasktopStatusHandler.log(e.getStatus());
							}
						}
						// This runs after the image-tag fix and before associations are merged, so
						// generated association HTML is not passed through fixHtml.
						if (needsHtmlFixed(attribute.getMetaData().getType())) {
							newValue = QCUtil.fixHtml(
									QCUtil.getServerVersionFromRepositoryVersion(repository),
									newValue);
						}
						// Set the relations in the description if the field is
						// the description, and task associations field is
						// blank (or being ignored)
						if (field.isDescription() && associationsFieldId == null) {
							TaskAttribute associationsAttribute = taskData.getRoot().getAttribute(
									"task_relations");
							if (associationsAttribute != null) {
								newValue = TaskAssociationsUtil.generateHtmlDescriptionFromAssociations(
										newValue, associationsAttribute.getValue());
							}
						}
						// Just replace the associations field with the serialized tasks
						if (field.getName().equals(associationsFieldId)) {
							TaskAttribute associationsAttribute = taskData.getRoot().getAttribute(
									"task_relations");
							if (associationsAttribute != null) {
								// The base is empty so the field ends up holding only the
								// serialized associations.
								newValue = TaskAssociationsUtil.generateHtmlDescriptionFromAssociations("",
										associationsAttribute.getValue());
							}
						}
						item.setFieldValue(field, newValue);
					}
				}
			}

			// verify that visible, updatable required fields are not blank
			if (!Boolean.parseBoolean(repository.getProperty("com.selvovo.hp.qc.disable.required.field.checking"))) {
				for (QCField field : fields) {
					String name = field.getName();
					if ("RBI_ENTITY_TYPE".equals(name)) {
						// the backlog item kind is not checked
						continue;
					}
					TaskAttribute attribute = taskData.getRoot().getAttribute(name);
					if (attribute != null) {
						// The meta flag can make a field required even when the field
						// configuration does not.
						boolean required = Boolean.parseBoolean(attribute.getMetaData().getValue(
								"tasktop.task.meta.required"));
						if ((field.isRequired(item) || required) && field.isVisible(item) && field.canUpdate()) {
							// This checks the task data value, not the item, so it also applies to
							// fields not copied in this submission.
							if (StringUtils.isEmpty(attribute.getValue())) {
								throw new CoreException(new RepositoryStatus(repository, IStatus.ERROR,
										"com.selvovo.hp.qc.core", 7, NLS.bind(
												Messages.QcItemCreator_0_is_required, field.getLabel())));
							}
						}
					}
				}
			}
			return item;
		} else {
			return null;
		}
	}

	/**
	 * Either appends the new comment to the comment blob, or, under strict parsing, only validates
	 * the existing blob.
	 */
	private void handleComments(Map<String, TaskAttribute> changeAttributes) throws CoreException {
		TaskAttribute commentAttribute = getCommentBlobAttribute();
		TaskAttribute newCommentAttribute = getNewCommentAttribute();

		if (QCUtil.shouldProvideNewCommentAttribute(repository, taskData) && newCommentAttribute != null) {
			// A new comment cannot be combined with direct edits to the comment blob.
			checkForChangedCommentBlob(changeAttributes, commentAttribute);
			// This is read before applyNewCommentToTaskData overwrites the attribute value.
			String originalComments = commentAttribute.getValue();
			String changedComments = applyNewCommentToTaskData(commentAttribute, newCommentAttribute).getValue();
			checkForMultipleNewComments(changedComments, originalComments);
			// Marks the blob as changed so the copy loop sends the updated comments.
			changeAttributes.put(commentAttribute.getId(), commentAttribute);
		} else if (QCUtil.shouldParseCommentsStrictly(repository)) {
			// parse the comments to verify they are valid.
			QCComment.getCommentsFromCommentString(commentAttribute.getValue(), repository, taskData.getTaskId());
		}
	}

	private void checkForChangedCommentBlob(Map<String, TaskAttribute> changeAttributes,
			TaskAttribute commentAttribute) throws CoreException {
		if (changeAttributes.containsKey(commentAttribute.getId())) {
			throw new CoreException(
					new RepositoryStatus(
							IStatus.ERROR,
							"com.selvovo.hp.qc.core",
							7,
							NLS.bind(
									Messages.QcItemCreator_Unable_to_add_new_comment_existing_comments_modified,
									commentAttribute.getId())));
		}
	}

	/**
	 * Adding one comment must raise the parsed count by at most one. If the originals parse as 3
	 * and the new text parses as 5, the added text would be split into several comments, and it is
	 * rejected.
	 */
	private void checkForMultipleNewComments(String changedComments, String orignialComments) throws CoreException {
		if (QCUtil.shouldParseCommentsLeniently(repository)) {
			// lenient comment parsing skips this check
			return;
		}
		int originalCommentCount = QCComment.getCommentsFromCommentString(orignialComments, repository,
				taskData.getTaskId()).size();
		int newCommentCount = QCComment.getCommentsFromCommentString(changedComments, repository, taskData.getTaskId())
				.size();
		if (newCommentCount > originalCommentCount + 1) {
			MultiStatus status = new MultiStatus(
					"com.selvovo.hp.qc.core",
					7,
					Messages.QcItemCreator_invalid_comments_only_one_new_comment_allowed_provided_comment_would_split,
					null);
			status.add(new RepositoryStatus(IStatus.ERROR, "com.selvovo.hp.qc.core", 7,
					NLS.bind(Messages.QcItemCreator_existing_comments_, orignialComments)));
			status.add(new RepositoryStatus(IStatus.ERROR, "com.selvovo.hp.qc.core", 7, NLS.bind(
					Messages.QcItemCreator_new_comments_, changedComments)));
			status.add(QCCommentParser.createCommentHelpDocRefStatus());
			throw new CoreException(status);
		}
	}

	/**
	 * Should we fix up the html when submitting it?
	 * 
	 * @param metaDataType
	 * @return
	 */
	private boolean needsHtmlFixed(String metaDataType) {
		if (QCAttributeType.NOTE.getMylynType().equals(metaDataType)) {
			return true;
		} else if (QCAttributeType.COMMENT.getMylynType().equals(metaDataType)) {
			if (!QCUtil.isAgileManager(repository)) {
				// agile manager comments are left unchanged
				return true;
			}
		}
		return false;
	}

	private boolean needsUpdateParentFieldFromReqFolder(QCItem item, Map<String, TaskAttribute> changeAttributes) {
		boolean needsReqFolderField = QCUtil.needsRequirementsFolderField(item.getKind(), repository);
		// The folder counts as posted when the item is new, no change set was given, or
		// RQ_REQ_FOLDER was changed.
		boolean reqFolderAttrPosted = item.isNew() || oldAttributes == null || oldAttributes.isEmpty()
				|| changeAttributes.containsKey("RQ_REQ_FOLDER");

		if (needsReqFolderField && reqFolderAttrPosted) {
			return true;
		}
		return false;
	}

	private void setRequirementFolderField(QCItem item) throws CoreException {
		TaskAttribute reqFolderAttr = taskData.getRoot().getAttribute("RQ_REQ_FOLDER");
		// A blank folder is skipped. A non-blank folder that does not resolve to an id fails the
		// submission.
		if (reqFolderAttr != null && StringUtils.isNotBlank(reqFolderAttr.getValue())) {
			String folderId = repoConfig.getRequirementFolderId(reqFolderAttr.getValue());
			if (StringUtils.isEmpty(folderId)) {
				throw new CoreException(
						new RepositoryStatus(
								IStatus.ERROR,
								"com.selvovo.hp.qc.core",
								7,
								NLS.bind(
										Messages.QcItemCreator_failed_to_submit_0_is_invalid_requirement_folder,
										reqFolderAttr.getValue())));
			} else {
				item.setFieldValue("RQ_REQ_FOLDER", folderId);
			}
		}
	}

	/**
	 * Apply the new comment to the task data model such that a submission of this model will result in the QC item
	 * having the new comment.
	 * 
	 * @param commentAttribute
	 * @param newCommentAttribute
	 * @return
	 */
	private TaskAttribute applyNewCommentToTaskData(TaskAttribute commentAttribute, TaskAttribute newCommentAttribute)
			throws CoreException {
		TaskCommentMapper comment = TaskCommentMapper.createFrom(newCommentAttribute);
		String existingComments = commentAttribute.getValue();
		String userId;
		IRepositoryPerson author = comment.getAuthor();
		// With no author on the new comment, the repository user name is used.
		if (author == null) {
			userId = repository.getUserName();
		} else {
			userId = author.getPersonId();
		}
		String displayUsername = repoConfig.getUserDisplayName(userId);

		String newComments = QCComment.addComment(existingComments, newCommentAttribute.getValue(), repository,
				displayUsername, userId);
		// The task data attribute is changed in place, so callers see the merged comments.
		commentAttribute.setValue(newComments);
		return commentAttribute;
	}

	private TaskAttribute getNewCommentAttribute() {
		TaskAttribute newCommentAttribute = taskData.getRoot().getAttribute("task.common.comment.new");
		// A blank new comment is treated as no new comment.
		if (newCommentAttribute == null || StringUtils.isBlank(newCommentAttribute.getValue())) {
			return null;
		} else {
			return newCommentAttribute;
		}
	}

	private TaskAttribute getCommentBlobAttribute() {
		TaskAttribute commentAttribute = taskData.getRoot().getAttribute(
				QCField.getCommentFieldId(QCUtil.getTaskKind(taskData)));
		// If the blob is missing it is created in the task data, so this never returns null.
		if (commentAttribute == null) {
			commentAttribute = taskData.getRoot().createAttribute(
					QCField.getCommentFieldId(QCUtil.getTaskKind(taskData)));
		}
		return commentAttribute;
	}

	/**
	 * Returns true if the field needs to be updated due to association changes
	 * 
	 * @param field
	 * @param changeAttributes
	 * @param kind
	 * @param associationsFieldId
	 *            the id of the task associations field, or <code>null</code> if the description field is being modified
	 * @return
	 */
	private boolean needsAssociationsUpdate(QCField field, Map<String, TaskAttribute> changeAttributes,
			QCTaskKind kind, String associationsFieldId) {
		// if neither association nor description has changed, then no need for update
		if (!changeAttributes.containsKey("task_relations")
				&& !changeAttributes.containsKey(QCField.getDescriptionFieldKey(kind))) {
			return false;
		}
		// If the association should be generated in the description and this is
		// the description, or the field is the selected field, then update
		if ((field.isDescription() && kind.supportsAssociationsInDescription())
				|| field.getName().equals(associationsFieldId)) {
			return true;
		}
		return false;
	}
}
