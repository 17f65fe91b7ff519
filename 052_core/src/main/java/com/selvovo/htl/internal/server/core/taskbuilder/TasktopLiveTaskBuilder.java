/*
 * Gives tasks of this connector kind a fixed section layout in place of the one the default
 * builder computes. All other behaviour is inherited unchanged.
 */
package com.selvovo.htl.internal.server.core.taskbuilder;

import com.selvovo.htl.internal.server.core.service.TaskServiceContextProvider;

import java.util.ArrayList;

import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;

public class TasktopLiveTaskBuilder extends DefaultTaskBuilder {

	public TasktopLiveTaskBuilder(TaskServiceContextProvider taskServiceContextProvider) {
		super(taskServiceContextProvider);
	}

	/**
	 * Ignores both arguments and the default section list. It returns the same seven section ids
	 * in display order, in a new list on each call, so callers may modify the result.
	 */
	@Override
	public ArrayList<String> getAvailableSections(TaskDataModel model, TaskData taskData) {
		ArrayList<String> result = new ArrayList<String>();
		result.add("section.header");
		result.add("section.associations");
		result.add("section.description");
		result.add("section.comments");
		result.add("section.newcomment");
		result.add("section.people");
		result.add("section.actions");
		return result;
	}

}
