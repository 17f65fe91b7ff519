/*
 * Translates Mylyn's standard task attribute keys into SBM field names, takes option lists from
 * the repository configuration, sorts attachment attributes by file name, and compares attachment
 * attributes by creation date. Most keys map to fixed names. Priority and due date are resolved
 * per task kind by scanning that kind's artifact type for the first field flagged for the role. If
 * no type or field is found, the base mapping is used. Option lookup and field search both reach
 * the configuration through the client that the plugin's client manager holds for this mapper's
 * repository.
 */
package com.selvovo.internal.serena.sbm.core;

import com.selvovo.internal.serena.sbm.core.client.configuration.SbmRepositoryConfiguration;
import com.selvovo.internal.serena.sbm.core.model.SbmArtifactType;
import com.selvovo.internal.serena.sbm.core.model.SbmField;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttachmentMapper;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;

/**
 * SBM-specific mappings of attributes
 * 
 */
public class SbmTaskAttributeMapper extends TaskAttributeMapper {

	public SbmTaskAttributeMapper(TaskRepository taskRepository) {
		super(taskRepository);
	}

	/**
	 * Keys not listed here fall through to the base mapping. For example, SUMMARY yields "TITLE",
	 * while PRIORITY yields the id of whichever field the task kind's type marks as its priority
	 * field.
	 */
	@Override
	public String mapToRepositoryKey(TaskAttribute parent, String key) {
		if (TaskAttribute.SUMMARY.equals(key)) {
			return "TITLE";
		}
		if (TaskAttribute.STATUS.equals(key)) {
			return "STATE";
		}
		if (TaskAttribute.DESCRIPTION.equals(key)) {
			return "DESCRIPTION";
		}
		if (TaskAttribute.DATE_CREATION.equals(key)) {
			return "SUBMITDATE";
		}
		if (TaskAttribute.DATE_MODIFICATION.equals(key)) {
			return "LASTMODIFIEDDATE";
		}
		if (TaskAttribute.PRIORITY.equals(key)) {
			// Priority and due date have no fixed SBM name, so they depend on the parent's task
			// kind and are looked up in the configuration.
			return determinePriorityField(parent, key);
		}
		if (TaskAttribute.USER_ASSIGNED.equals(key)) {
			return "OWNER";
		}
		if (TaskAttribute.USER_REPORTER.equals(key)) {
			return "SUBMITTER";
		}
		if (TaskAttribute.DATE_DUE.equals(key)) {
			return determineDueDateField(parent, key);
		}
		if (TaskAttribute.DATE_COMPLETION.equals(key)) {
			return "CLOSEDATE";
		}
		return super.mapToRepositoryKey(parent, key);
	}

	/**
	 * The repository's options are used only when the map is non-null and has at least one entry;
	 * a null or empty map falls back to the base options.
	 */
	@Override
	public Map<String, String> getOptions(TaskAttribute attribute) {
		Map<String, String> options = SbmCorePlugin.getRepositoryConnector().getClientManager().getClient(
				getTaskRepository()).getRepositoryConfiguration().getOptions(attribute);
		if (options != null && options.size() > 0) {
			return options;
		}
		return super.getOptions(attribute);
	}

	@Override
	public List<TaskAttribute> getAttributesByType(TaskData taskData, String type) {
		List<TaskAttribute> result = super.getAttributesByType(taskData, type);
		// Only the "attachment" type string triggers sorting, and the list returned by the base
		// class is sorted in place. Each attribute is read for its ATTACHMENT_FILENAME child, and
		// ObjectUtils.compare orders a null file name before any non-null one.
		if ("attachment".equals(type)) {
			Collections.sort(result, new Comparator<TaskAttribute>() {
				@Override
				public int compare(TaskAttribute object1, TaskAttribute object2) {
					String s1 = object1.getAttribute(TaskAttribute.ATTACHMENT_FILENAME).getValue();
					String s2 = object2.getAttribute(TaskAttribute.ATTACHMENT_FILENAME).getValue();
					return ObjectUtils.compare(s1, s2);
				}
			});
		}
		return result;
	}

	/**
	 * Predicate that picks which field of an artifact type stands for a given standard attribute.
	 */
	private abstract class FieldCriteria {
		public abstract boolean isCriteriaMet(SbmField field);
	}

	private String determinePriorityField(TaskAttribute parent, String key) {
		return determineFieldByCriteria(parent, key, new FieldCriteria() {

			@Override
			public boolean isCriteriaMet(SbmField field) {
				return field.isPriorityField();
			}
		});
	}

	private String determineDueDateField(TaskAttribute parent, String key) {
		return determineFieldByCriteria(parent, key, new FieldCriteria() {

			@Override
			public boolean isCriteriaMet(SbmField field) {
				return field.isDueDateField();
			}
		});
	}

	/**
	 * Finds the artifact type for the parent's TASK_KIND value and returns the id of the first
	 * field that meets the criteria, in the order the type lists its fields. If the kind has no
	 * type, or no field matches, the base mapping of the original key is returned instead.
	 */
	private String determineFieldByCriteria(TaskAttribute parent, String key, FieldCriteria criteria) {
		SbmRepositoryConfiguration repoConfig = SbmCorePlugin.getRepositoryConnector().getClientManager().getClient(
				getTaskRepository()).getRepositoryConfiguration();
		SbmArtifactType type = repoConfig.getTypeByTaskKind(parent.getAttribute(TaskAttribute.TASK_KIND).getValue());
		if (type != null) {
			for (SbmField field : type.getFields()) {
				if (criteria.isCriteriaMet(field)) {
					return field.getFieldId();
				}
			}
		}
		return super.mapToRepositoryKey(parent, key);
	}

	/**
	 * Attachment-type attributes are compared by their creation date.
	 * 
	 */
	@Override
	public boolean equals(TaskAttribute newAttribute, TaskAttribute oldAttribute) {
		// The new attribute's metadata type alone decides the branch. Both attributes are then
		// read as attachments and only their creation dates are compared, so two attachments with
		// the same date count as equal even if other properties differ.
		if (TaskAttribute.TYPE_ATTACHMENT.equals(newAttribute.getMetaData().getType())) {
			TaskAttachmentMapper mapper1 = TaskAttachmentMapper.createFrom(newAttribute);
			TaskAttachmentMapper mapper2 = TaskAttachmentMapper.createFrom(oldAttribute);
			return (mapper1.getCreationDate().equals(mapper2.getCreationDate()));
		}
		return super.equals(newAttribute, oldAttribute);
	}

}
