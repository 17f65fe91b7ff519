/*
 * Forwards each task submission event to the plug-in's AssociationsSubmitter so that pending links
 * can be created; nothing is done before submit or when no submitter is available.
 */
package com.selvovo.internal.client.associations.ui.submit;

import com.selvovo.internal.client.associations.ui.TasktopAssociationsUiPlugin;

import org.eclipse.mylyn.tasks.core.TaskJobEvent;
import org.eclipse.mylyn.tasks.core.TaskJobListener;

public class AssociationsTaskJobListener extends TaskJobListener {

	@Override
	public void aboutToSubmit(TaskJobEvent event) {
		// do nothing
	}

	@Override
	public void taskSubmitted(TaskJobEvent event) {
		AssociationsSubmitter associationsSubmitter = TasktopAssociationsUiPlugin.getDefault()
				.getAssociationsSubmitter();
		if (associationsSubmitter != null) {
			associationsSubmitter.taskSubmitted(event);
		}
	}
}
