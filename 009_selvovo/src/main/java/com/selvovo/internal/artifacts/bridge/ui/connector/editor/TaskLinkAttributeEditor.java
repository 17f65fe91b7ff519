/*
 * Shows a task attribute's links to other tasks in the same repository and lets the user add one.
 * Each link's label is the task key when the task is in the local task list, otherwise a path
 * built from the fields of its deserialized artifact handle. The add link opens a task selection
 * dialog; a single chosen task becomes the attribute's only link, and the add link is swapped for
 * a hyperlink to that task.
 */
package com.selvovo.internal.artifacts.bridge.ui.connector.editor;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.commons.tasks.core.RepositoryUtils;
import com.selvovo.commons.tasks.core.TaskLink;
import com.selvovo.commons.tasks.core.TaskLinkMapper;
import com.selvovo.commons.tasks.ui.dialogs.RepositoryTaskSelectionDialog;
import com.selvovo.internal.artifacts.bridge.BridgeTasksCore;
import com.selvovo.internal.artifacts.bridge.connector.HandleSerializer;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.eclipse.mylyn.tasks.ui.TasksUiUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

/**
 * Attribute editor for task links
 * 
 */
public class TaskLinkAttributeEditor extends AbstractLinkAttributeEditor<TaskLink> {

	/**
	 * Loaded once at class initialization from the UI bundle's icon folder; the hover icon is used
	 * while the pointer is over the add link.
	 */
	private static ImageDescriptor addTaskLinkImage = ImageDescriptor.createFromURL(Platform.getBundle(
			"com.selvovo.artifacts.bridge.ui").getEntry("/icons/new-task-link.png"));

	private static ImageDescriptor addTaskLinkHoverImage = ImageDescriptor.createFromURL(Platform.getBundle(
			"com.selvovo.artifacts.bridge.ui").getEntry("/icons/new-task-link-hover.png"));

	public TaskLinkAttributeEditor(TaskDataModel manager, TaskAttribute taskAttribute) {
		super(manager, taskAttribute);
	}

	@Override
	protected void createAddControl(final Composite parent, final FormToolkit toolkit) {
		final ImageHyperlink addButton = toolkit.createImageHyperlink(parent, SWT.NONE);
		addButton.setImage(CommonImages.getImage(addTaskLinkImage));
		addButton.setHoverImage(CommonImages.getImage(addTaskLinkHoverImage));
		addButton.setToolTipText(MessageFormat.format("Add {0} Link", getTaskAttribute().getMetaData().getLabel()));
		addButton.addHyperlinkListener(new HyperlinkAdapter() {
			@Override
			public void linkActivated(@Nullable HyperlinkEvent e) {
				RepositoryTaskSelectionDialog dialog = createTaskSelectionDialog(parent);
				dialog.open();
				Object[] result = dialog.getResult();
				// Anything other than exactly one selected task, including a cancelled dialog,
				// changes nothing.
				if (result != null && result.length == 1 && result[0] instanceof ITask) {
					TaskLink link = createLink((ITask) result[0]);
					replaceAddButtonWithTaskLink(addButton, link, toolkit);
				}
			}
		});
	}

	@Override
	protected List<TaskLink> getItems() {
		RepositoryConnectorAdapter adapter = RepositoryUtils.loadAdapter(getConnector(),
				RepositoryConnectorAdapter.class);
		TaskLinkMapper mapper = adapter.createTaskLinkMapper(getTaskAttribute());
		return mapper.getTaskLinks();
	}

	@Override
	protected String getLabel(TaskLink item) {
		// The task list is queried only once the core is initialized; otherwise the label comes
		// from the handle.
		if (BridgeTasksCore.isInitialized()) {
			String repositoryUrl = getTaskAttribute().getTaskData().getRepositoryUrl();
			ITask task = BridgeTasksCore.getTaskList().getTask(repositoryUrl, item.getTarget());
			if (task != null) {
				return task.getTaskKey();
			}
		}
		return createShortFriendlyString(item.getTarget());
	}

	/**
	 * Deserializes the link target and joins one label per schema field with "/", using the label
	 * of ValueWithLabel values and String.valueOf for the rest, e.g. a text field "proj" and a
	 * value labelled "Bug" give "proj/Bug".
	 */
	protected String createShortFriendlyString(String taskId) {
		HandleSerializer serializer = getConnector().getArtifactHandleSerializer(getArtifactRepository());
		ArtifactHandle handle = serializer.deserialize(taskId);
		List<String> values = Lists.newArrayList();
		for (Field<?> field : handle.getSchema().getFields()) {
			String valueLabel;
			if (field.getType() == ValueWithLabel.class) {
				valueLabel = ((ValueWithLabel) handle.getAttribute(field)).getLabel();
			} else {
				valueLabel = String.valueOf(handle.getAttribute(field));
			}
			values.add(valueLabel);
		}
		return Joiner.on('/').join(values);
	}

	private ArtifactRepository getArtifactRepository() {
		return getConnector().toArtifactRepository(getModel().getTaskRepository());
	}

	@Override
	protected void openLink(TaskLink link) {
		TasksUiUtil.openTask(getModel().getTaskRepository(), link.getTarget());
	}

	RepositoryTaskSelectionDialog createTaskSelectionDialog(Composite parent) {
		RepositoryTaskSelectionDialog dialog = new RepositoryTaskSelectionDialog(getTaskAttribute().getTaskData()
				.getRepositoryUrl(), parent.getShell());
		dialog.setTitle("Select Task to Link");
		// Only existing tasks can be picked, not new ones created from the dialog.
		dialog.setNeedsCreateTask(false);
		return dialog;
	}

	TaskLink createLink(ITask task) {
		RepositoryConnectorAdapter adapter = RepositoryUtils.loadAdapter(getConnector(),
				RepositoryConnectorAdapter.class);
		TaskLinkMapper mapper = adapter.createTaskLinkMapper(getTaskAttribute());
		TaskLink taskLink = TaskLink.createIntraRepositoryLink(task.getTaskId());
		// Replaces any existing links with a one-element list, then reports the change to the
		// model.
		mapper.setTaskLinks(Collections.singletonList(taskLink));
		attributeChanged();
		return taskLink;
	}

	void replaceAddButtonWithTaskLink(Control addButton, TaskLink taskLink, FormToolkit toolkit) {
		Composite parent = addButton.getParent();
		// The hyperlink is created in the button's parent before the button is disposed, and
		// layout afterwards gives the new control space.
		createHyperlink(parent, taskLink, toolkit);
		addButton.dispose();
		parent.layout();
	}
}
