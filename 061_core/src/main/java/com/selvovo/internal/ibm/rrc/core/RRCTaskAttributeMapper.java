/*
 * Translates Mylyn's generic attribute keys into the Dublin Core keys the repository uses, and
 * supplies the list of selectable projects for the project attribute. Any key or attribute not
 * handled here falls through to the default mapper.
 */
package com.selvovo.internal.ibm.rrc.core;

import java.util.Map;

import com.selvovo.internal.ibm.rrc.core.client.OSLCConstants;

import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;

/**
 * An {@link TaskAttributeMapper} for RRC
 * 
 */
public class RRCTaskAttributeMapper extends TaskAttributeMapper {

	public RRCTaskAttributeMapper(TaskRepository taskRepository) {
		super(taskRepository);
	}

	@Override
	public String mapToRepositoryKey(TaskAttribute parent, String key) {
		// Five keys are renamed. For example, TaskAttribute.SUMMARY becomes dc:title. These match
		// the keys set on the same fields in RRCTaskSchema.
		if (key.equals(TaskAttribute.SUMMARY)) {
			return OSLCConstants.DC_TITLE;
		} else if (key.equals(TaskAttribute.TASK_KEY)) {
			return OSLCConstants.DC_IDENTIFIER;
		} else if (key.equals(TaskAttribute.DATE_CREATION)) {
			return OSLCConstants.DC_CREATED;
		} else if (key.equals(TaskAttribute.USER_REPORTER)) {
			return OSLCConstants.DC_CREATOR;
		} else if (key.equals(TaskAttribute.DATE_MODIFICATION)) {
			return OSLCConstants.DC_MODIFIED;
		} else {
			return super.mapToRepositoryKey(parent, key);
		}
	}

	@Override
	public Map<String, String> getOptions(TaskAttribute attribute) {
		Map<String, String> options;
		// The PROJECT field inherits Mylyn's product key. Its options are fetched from the
		// connector on every call and are not cached.
		if (attribute.getId().equals(RRCTaskSchema.getDefault().PROJECT.getKey())) {
			options = RRCCorePlugin.getRepositoryConnector().getProjects(getTaskRepository());
		} else {
			options = super.getOptions(attribute);
		}
		return options;

	}

}
