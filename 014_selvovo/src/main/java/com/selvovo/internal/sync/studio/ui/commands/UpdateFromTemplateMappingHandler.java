/*
 * Reapplies template mappings to task mappings. The first selected element determines the targets,
 * and UpdateFromTemplateMappingAction, built with the synchronizer's template service, does the
 * update.
 */
package com.selvovo.internal.sync.studio.ui.commands;

import com.google.common.collect.Lists;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.studio.ui.actions.UpdateFromTemplateMappingAction;
import com.selvovo.internal.sync.studio.ui.model.TaskMappingWrapper;
import com.selvovo.internal.sync.studio.ui.model.TemplateWrapper;
import com.selvovo.sync.core.persistence.TaskMapping;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

public class UpdateFromTemplateMappingHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		if (selection instanceof IStructuredSelection) {
			Object selectedObject = ((IStructuredSelection) selection).getFirstElement();
			List<TaskMapping> mappingsToUpdate;
			// A selected mapping row updates only that single mapping.
			if (selectedObject instanceof TaskMappingWrapper) {
				TaskMappingWrapper wrapper = (TaskMappingWrapper) selectedObject;
				mappingsToUpdate = Collections.singletonList(wrapper.getTaskMapping());
			} else if (selectedObject instanceof TemplateWrapper) {
				TemplateWrapper wrapper = (TemplateWrapper) selectedObject;
				mappingsToUpdate = Lists.newArrayList(wrapper.getSyncModel().getTaskMappingsUsingTemplate(
						wrapper.getTaskMapping().getId()));
			} else {
				// Other element types, or an empty selection, end the command before any action is
				// built.
				return null;
			}
			UpdateFromTemplateMappingAction action = new UpdateFromTemplateMappingAction(SyncCore.getSynchronizer()
					.getTaskMappingTemplateService(), mappingsToUpdate);
			// The action runs synchronously within this handler call.
			action.run();
		}

		return null;
	}

}
